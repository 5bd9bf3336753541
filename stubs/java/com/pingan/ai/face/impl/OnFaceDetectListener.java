// Stand-in for the Pingan face SDK: receives the detector's prompts (codes 1xx/2xx), the captured face, or a failure code.
package com.pingan.ai.face.impl;

import com.pingan.ai.face.entity.PaFaceDetectFrame;

public interface OnFaceDetectListener {

	void detecting(int tip);

	void detectSuccess(PaFaceDetectFrame frame);

	void detectFailed(int tip);
}
