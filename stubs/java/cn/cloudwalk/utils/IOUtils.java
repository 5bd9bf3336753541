// Stand-in for the Cloudwalk SDK's IO helper: file checks and copying a file out of the app's assets.
package cn.cloudwalk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

	public static boolean isFileExist(String path) {
		return path != null && new File(path).isFile();
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	/** Copies assets/name to dest; false when the asset is not there. */
	public static boolean copyAssetsToDest(Context context, String name, String dest) {
		try (InputStream in = context.getAssets().open(name); FileOutputStream out = new FileOutputStream(dest)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			new File(dest).delete();
			return false;
		}
	}
}
