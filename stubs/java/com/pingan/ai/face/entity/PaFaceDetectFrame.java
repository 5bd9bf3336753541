// Stand-in for the Pingan face SDK: the captured face, as the detector cut it from the frame.
package com.pingan.ai.face.entity;

import android.graphics.Bitmap;

public class PaFaceDetectFrame {

	private final Bitmap livnessHead;

	public PaFaceDetectFrame(Bitmap livnessHead) {
		this.livnessHead = livnessHead;
	}

	public Bitmap getLivnessHeadBitmap() {
		return livnessHead;
	}
}
