// Stand-in for the Cloudwalk liveness SDK. There is no face or liveness model here: a pushed camera frame (NV21) that has
// picture detail counts as one face in the middle of the frame, and a flat frame (covered camera) as no face. With frames
// on: the first face reports detectReady; after cwStartLivess(motion) the next face reports that motion as done
// (detectLivess 600..605). The frame with the most detail is kept as the best face, given out as JPEG. Callbacks run on
// the thread that pushes the frame.
package cn.cloudwalk;

import android.content.Context;
import android.graphics.Bitmap;

import cn.cloudwalk.callback.FaceInfoCallback;
import cn.cloudwalk.callback.LivessCallBack;

import com.libface.bh.library.FaceInfo;

import java.io.ByteArrayOutputStream;

public class CloudwalkSDK {

	public enum DetectType {
		LIVE_DETECT
	}

	/** Motion codes in the order of the success codes 600..605. */
	private static final int[] MOTIONS = {0, 1, 2, 3, 5, 6};

	/** Smallest spread of brightness that counts as a picture rather than a covered camera. */
	private static final double MIN_DETAIL = 8.0;

	private static final CloudwalkSDK INSTANCE = new CloudwalkSDK();

	private boolean started;
	private FaceInfoCallback faceCallback;
	private LivessCallBack livessCallback;
	private DetectType workType;
	private int stage;
	private boolean pushFrame;
	private boolean ready;
	private int target = -1;
	private Frame best;
	private Frame next;

	private CloudwalkSDK() {
	}

	public static CloudwalkSDK getInstance() {
		return INSTANCE;
	}

	public int cwStart(Context context) {
		started = true;
		return 0;
	}

	public String cwGetVersionInfo() {
		return "stand-in 1.0";
	}

	public void cwFaceInfoCallback(FaceInfoCallback callback) {
		faceCallback = callback;
	}

	public void cwLivessInfoCallback(LivessCallBack callback) {
		livessCallback = callback;
	}

	public void setWorkType(DetectType type) {
		workType = type;
	}

	public void setStageflag(int flag) {
		stage = flag;
	}

	public void setPushFrame(boolean push) {
		pushFrame = push;
	}

	public void cwResetLivenessTarget() {
		target = -1;
		ready = false;
	}

	public void cwClearBestFace() {
		best = null;
		next = null;
	}

	public void cwStartLivess(int motion) {
		target = motion;
	}

	public void cwStopLivess() {
		target = -1;
	}

	public void cwPushFrame(byte[] data, int width, int height, int format, int cameraFacing, int orientation) {
		if (!started || !pushFrame || workType != DetectType.LIVE_DETECT || data == null || data.length < width * height) {
			return;
		}
		double detail = detail(data, width, height);
		if (detail < MIN_DETAIL) {
			if (faceCallback != null) {
				faceCallback.detectFaceInfo(new FaceInfo[0], 0);
			}
			return;
		}
		Frame frame = new Frame(data.clone(), width, height, detail);
		if (best == null || detail >= best.detail) {
			next = best;
			best = frame;
		}
		if (faceCallback != null) {
			faceCallback.detectFaceInfo(new FaceInfo[] {frame.face}, 1);
		}
		if (livessCallback == null) {
			return;
		}
		if (stage == 1 && !ready) {
			ready = true;
			livessCallback.detectReady();
		} else if (target != -1) {
			int motion = target;
			target = -1;
			for (int i = 0; i < MOTIONS.length; i++) {
				if (MOTIONS[i] == motion) {
					livessCallback.detectLivess(600 + i, frame.jpeg(false));
					return;
				}
			}
			livessCallback.onActionNotStandard(704);
		}
	}

	/** 0 when a best face was kept, so it passes; -1 when no face was ever seen. */
	public int cwVerifyBestImg() {
		return best != null ? 0 : -1;
	}

	public float getLivenessConfidence() {
		return best != null ? 1f : 0f;
	}

	public byte[] cwGetOriBestFace() {
		return best != null ? best.jpeg(false) : null;
	}

	public byte[] cwGetClipedBestFace() {
		return best != null ? best.jpeg(true) : null;
	}

	public byte[] cwGetNextFace() {
		return next != null ? next.jpeg(false) : null;
	}

	public String cwGetBestInfo() {
		return best != null ? best.face.toString() : null;
	}

	public String cwGetNextInfo() {
		return next != null ? next.face.toString() : null;
	}

	public void cwDestory() {
		started = false;
		pushFrame = false;
		target = -1;
		ready = false;
		faceCallback = null;
		livessCallback = null;
	}

	/** Standard deviation of the brightness (the Y plane) over a grid of sample points. */
	private static double detail(byte[] nv21, int width, int height) {
		long n = 0;
		double sum = 0;
		double sq = 0;
		int step = Math.max(1, Math.min(width, height) / 64);
		for (int y = 0; y < height; y += step) {
			for (int x = 0; x < width; x += step) {
				int v = nv21[y * width + x] & 0xff;
				sum += v;
				sq += v * v;
				n++;
			}
		}
		double mean = sum / n;
		return Math.sqrt(Math.max(0, sq / n - mean * mean));
	}

	private static class Frame {

		final byte[] nv21;
		final int width;
		final int height;
		final double detail;
		final FaceInfo face;

		Frame(byte[] nv21, int width, int height, double detail) {
			this.nv21 = nv21;
			this.width = width;
			this.height = height;
			this.detail = detail;
			this.face = new FaceInfo(width / 4, height / 4, width / 2, height / 2);
		}

		byte[] jpeg(boolean clipped) {
			int[] argb = new int[width * height];
			boolean hasChroma = nv21.length >= width * height * 3 / 2;
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int lum = nv21[y * width + x] & 0xff;
					int u = 0;
					int v = 0;
					if (hasChroma) {
						int uv = width * height + (y >> 1) * width + (x & ~1);
						v = (nv21[uv] & 0xff) - 128;
						u = (nv21[uv + 1] & 0xff) - 128;
					}
					int r = clamp(lum + 1.402 * v);
					int g = clamp(lum - 0.344 * u - 0.714 * v);
					int b = clamp(lum + 1.772 * u);
					argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
			if (clipped) {
				bitmap = Bitmap.createBitmap(bitmap, face.x, face.y, face.width, face.height);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return out.toByteArray();
		}

		private static int clamp(double c) {
			return c < 0 ? 0 : c > 255 ? 255 : (int) c;
		}
	}
}
