// Stand-in for the Pingan face SDK's detector: there is no face model here. While detection runs, a frame that decodes to an
// image counts as one face held still: the listener gets "detecting" (106) and then detectSuccess with that image as the
// head picture, and detection stops. A frame that does not decode gives the prompt 107 (keep the face in the frame).
package com.pingan.ai.face.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.pingan.ai.face.impl.OnFaceDetectListener;

public class PaFaceDetectorManager {

	private static final PaFaceDetectorManager INSTANCE = new PaFaceDetectorManager();

	private OnFaceDetectListener listener;
	private boolean detecting;
	private int mode;

	private PaFaceDetectorManager() {
	}

	public static PaFaceDetectorManager getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
	}

	public void setOnFaceDetectListener(OnFaceDetectListener listener) {
		this.listener = listener;
	}

	public void startFaceDetect(int mode) {
		this.mode = mode;
		detecting = true;
	}

	public void stopFaceDetect() {
		detecting = false;
	}

	public void detectPreviewFrame(byte[] data, int cameraMode, int cameraOri, int width, int height) {
		if (!detecting || listener == null || data == null) {
			return;
		}
		Bitmap frame = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (frame == null) {
			listener.detecting(107);
			return;
		}
		listener.detecting(106);
		detecting = false;
		listener.detectSuccess(new PaFaceDetectFrame(frame));
	}

	public void relase() {
		detecting = false;
		listener = null;
	}
}
