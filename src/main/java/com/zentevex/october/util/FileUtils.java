/*
 * Reads and writes UTF-8 text files in the app's private files directory through openFileInput and
 * openFileOutput. Reads hide every failure behind an empty string or null, and writes only log
 * them.
 */
package com.zentevex.october.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 应用私有目录下的文本文件读写（地区缓存、设备标识等）。
 */
public class FileUtils {

	/**
	 * 读取文件内容，文件不存在或读取失败时返回空串。
	 */
	public static String readFileData(Context context, String fileName) {
		String data = readFileDataMayNull(context, fileName);
		return data == null ? "" : data;
	}

	/**
	 * 读取文件内容，文件不存在或读取失败时返回 null。
	 */
	public static String readFileDataMayNull(Context context, String fileName) {
		try {
			// A missing file throws FileNotFoundException, which lands in the catch and returns
			// null.
			FileInputStream in = context.openFileInput(fileName);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 覆盖写入文件。
	 */
	public static void writeFileData(Context context, String fileName, String content) {
		try {
			// MODE_PRIVATE replaces any existing content rather than appending.
			FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			try {
				// A null content throws inside the try and is only logged.
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
