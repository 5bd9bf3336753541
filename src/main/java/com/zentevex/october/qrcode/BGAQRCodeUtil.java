/*
 * Decodes a QR code or barcode with zxing, from an image file or a bitmap. A file first goes
 * through a bounds-only decode to pick a power-of-two sample size. The downsampled bitmap becomes
 * ARGB pixels, then a luminance source and a binarized bitmap, before MultiFormatReader runs with
 * UTF-8 and try-harder hints.
 */
package com.zentevex.october.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 识别图片里的二维码或条形码。
 */
public class BGAQRCodeUtil {

	/** 图片较长的一边缩到不超过这么多像素再识别 */
	private static final int MAX_DECODE_SIZE = 1024;

	/**
	 * 识别相册图片（文件路径）中的码，读不到图片或没有码时返回null。
	 */
	public static Result parseQRcodeBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass reads only the dimensions, so no pixel memory is allocated; if the read fails,
		// the sizes are -1 and the loop below does nothing.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Doubles the sample size until the long side fits: a 4000x3000 image gives 4000, then
		// 2000, then 1000 ≤ 1024, so inSampleSize ends at 4.
		while (longSide / options.inSampleSize > MAX_DECODE_SIZE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		return decode(bitmap);
	}

	/**
	 * 识别一张图片中的码，没有码时返回null。
	 */
	static Result decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		return decode(new BinaryBitmap(new HybridBinarizer(source)));
	}

	static Result decode(BinaryBitmap binaryBitmap) {
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			// Any format MultiFormatReader supports may match; no match throws NotFoundException,
			// which becomes null.
			return new MultiFormatReader().decode(binaryBitmap, hints);
		} catch (NotFoundException e) {
			return null;
		}
	}
}
