// Stand-in for the Cloudwalk face detector (native in the real SDK). There is no licence and no model here: the licence
// parse result stays non-zero, no detector is ever created, and a detection call leaves the quality score at 0.
package cn.cloudwalk.jni;

public class FaceDetTrack {

	/** Error code of a missing or unparsed licence. */
	private static final int NO_LICENSE = 20007;

	public int mParseLicenseResult = NO_LICENSE;
	public float qualityScore;

	public int cwCreateDetectorFromFile(String detectModel, String keyPointModel, String keyPointTrackModel,
			String qualityModel, String livenessModel, String license, int livenessThreshold) {
		return NO_LICENSE;
	}

	public int cwFaceDetectTrack(byte[] image, long timestamp, int width, int height, int format, int angle,
			int mirror, int operation, int maxFaces) {
		qualityScore = 0f;
		return NO_LICENSE;
	}

	public int cwReleaseDetector() {
		return NO_LICENSE;
	}
}
