// Stand-in for the Pingan face SDK: receives each camera preview frame.
package com.pingan.ai.cameraview.impl;

public interface PreviewCallback {

	void onPreviewFrame(byte[] data);
}
