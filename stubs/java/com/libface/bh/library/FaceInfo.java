// Stand-in for the libface face library: one face found in a frame (its box in the frame) and the state and distance words.
package com.libface.bh.library;

public class FaceInfo {

	public enum FaceState {
		NORMAL, MISSED
	}

	public enum FaceDistance {
		NORMAL, UNKNOWN
	}

	public final int x;
	public final int y;
	public final int width;
	public final int height;

	public FaceInfo(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return "FaceInfo{x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + "}";
	}
}
