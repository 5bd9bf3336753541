// Stand-in for the AdHubs splash SDK (com.drabenix.ads): the app's external files folder, or its internal one.
package com.drabenix.ads.device;

import android.content.Context;

import java.io.File;

public class StorageDirs {
	public static File getStorageDir(Context context) {
		File dir = context.getExternalFilesDir(null);
		return dir != null ? dir : context.getFilesDir();
	}
}
