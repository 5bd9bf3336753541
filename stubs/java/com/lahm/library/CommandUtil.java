// Stand-in for EasyProtector (com.lahm.library): runs a shell command or reads a system property through getprop.
package com.lahm.library;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class CommandUtil {

	private static final CommandUtil INSTANCE = new CommandUtil();

	public static CommandUtil getSingleInstance() {
		return INSTANCE;
	}

	/** The value of a system property, or null when it cannot be read. */
	public String getProperty(String propName) {
		String value = exec("getprop " + propName);
		return value == null ? null : value.trim();
	}

	/** The standard output of the command, or null when it cannot be run or prints nothing. */
	public String exec(String command) {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(command);
			InputStream in = process.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			process.waitFor();
			String text = out.toString("UTF-8");
			return text.isEmpty() ? null : text;
		} catch (Exception e) {
			return null;
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
	}
}
