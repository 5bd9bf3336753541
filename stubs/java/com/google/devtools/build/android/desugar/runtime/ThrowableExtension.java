// Stand-in for the desugar runtime (com.google.devtools.build.android.desugar): prints a throwable's stack trace.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

	public static void printStackTrace(Throwable throwable) {
		throwable.printStackTrace();
	}
}
