// Stand-in for the Cloudwalk licence SDK: reads the licence file (auth_client.cw) and parses it for the detector. The
// stand-in grants no licence: it always returns an empty licence and leaves FaceDetTrack.mParseLicenseResult non-zero,
// so the code's licence-failure path runs.
package cn.cloudwalk;

import android.content.Context;

public class AuthSDK {

	private static final AuthSDK INSTANCE = new AuthSDK();

	private AuthSDK() {
	}

	public static AuthSDK getInstance() {
		return INSTANCE;
	}

	public String cwGetLicense(Context context) {
		return "";
	}
}
