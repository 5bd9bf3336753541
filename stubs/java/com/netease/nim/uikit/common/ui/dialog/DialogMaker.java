// Stand-in for the NetEase IM UIKit: the kit's shared progress dialog (shown by the kit's own screens, closed by the app).
package com.netease.nim.uikit.common.ui.dialog;

import android.app.ProgressDialog;

public class DialogMaker {
	private static ProgressDialog progressDialog;

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				// the window is already gone
			}
			progressDialog = null;
		}
	}
}
