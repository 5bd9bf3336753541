// Stand-in for glide-transformations (jp.wasabeef.glide.transformations): a Glide transformation that blurs the picture (scaled down by the sampling, then a three-pass box blur of the given radius).
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {

	private static final String ID = "jp.wasabeef.glide.transformations.BlurTransformation.1";

	private final int radius;
	private final int sampling;

	public BlurTransformation(Context context, int radius, int sampling) {
		this.radius = radius;
		this.sampling = Math.max(1, sampling);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		int width = Math.max(1, toTransform.getWidth() / sampling);
		int height = Math.max(1, toTransform.getHeight() / sampling);
		Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(1f / sampling, 1f / sampling);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(toTransform, 0, 0, paint);

		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] buffer = new int[pixels.length];
		// Three box passes of a third of the radius stand in for the blur; the library runs a
		// RenderScript blur or its stack blur at the full radius, so the pictures differ.
		int r = Math.max(1, radius / 3);
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, buffer, width, height, r, true);
			boxBlur(buffer, pixels, width, height, r, false);
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/** Averages each pixel with its neighbours within r along rows (horizontal) or columns. */
	private static void boxBlur(int[] src, int[] dst, int width, int height, int r, boolean horizontal) {
		int lines = horizontal ? height : width;
		int length = horizontal ? width : height;
		for (int line = 0; line < lines; line++) {
			long a = 0, red = 0, green = 0, blue = 0;
			int count = 0;
			// the window [i - r, i + r], clipped to the line
			for (int k = 0; k <= Math.min(r, length - 1); k++) {
				int c = src[index(line, k, width, horizontal)];
				a += c >>> 24;
				red += (c >> 16) & 0xff;
				green += (c >> 8) & 0xff;
				blue += c & 0xff;
				count++;
			}
			for (int i = 0; i < length; i++) {
				dst[index(line, i, width, horizontal)] = (int) (a / count) << 24 | (int) (red / count) << 16
						| (int) (green / count) << 8 | (int) (blue / count);
				int out = i - r;
				if (out >= 0) {
					int c = src[index(line, out, width, horizontal)];
					a -= c >>> 24;
					red -= (c >> 16) & 0xff;
					green -= (c >> 8) & 0xff;
					blue -= c & 0xff;
					count--;
				}
				int in = i + r + 1;
				if (in < length) {
					int c = src[index(line, in, width, horizontal)];
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					green += (c >> 8) & 0xff;
					blue += c & 0xff;
					count++;
				}
			}
		}
	}

	private static int index(int line, int i, int width, boolean horizontal) {
		return horizontal ? line * width + i : i * width + line;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
				&& ((BlurTransformation) o).sampling == sampling;
	}

	@Override
	public int hashCode() {
		return ID.hashCode() + radius * 1000 + sampling * 10;
	}

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		messageDigest.update((ID + radius + sampling).getBytes(Charset.forName("UTF-8")));
	}
}
