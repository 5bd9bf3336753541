/*
 * Wraps android.util.Log, appending to each message the thread, class, method, file and line of
 * the code that called the logger. The public isDebug flag gates every method except d(tag,
 * message), which checks only for empty input and splits long text across several log lines.
 */
package com.yd.config.utils;

import android.util.Log;

public class LogcatUtil {
    /**
     * Public and mutable; setting it to false silences every level except the two-argument d.
     */
    public static boolean isDebug = true;

    /**
     * Walks the current stack and takes the first frame that is not native, not in Thread and not
     * in this class, which is the logger's caller; returns null if no frame qualifies.
     */
    private static String getCallerInfo() {
        String callerInfo = null;
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (stackTraceElements != null) {
            for (StackTraceElement element : stackTraceElements) {
                if (!element.isNativeMethod() && !element.getClassName().equals(Thread.class.getName()) && !element.getClassName().equals(LogcatUtil.class.getName())) {
                    callerInfo = "[ Thread:" + Thread.currentThread().getName() + ", at " + element.getClassName() + "." + element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ") ]";
                    return callerInfo;
                }
            }
        }
        return null;
    }

    private static String formatMessage(String message) {
        String str = message;
        // A null caller still appends the text "null" after the separator.
        str += " ;" + getCallerInfo();
        return str;
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d("LogcatUtil", formatMessage(msg) );
        }
    }

    public static void d (String tag, String message) {
        if (tag == null || tag.length() == 0 || message == null || message.length() == 0)
            return;
        // Splits long text into chunks of 3072 characters; e.g. a 7000-character message logs
        // 3072, 3072 and then 856.
        int maxStrLength = 3072;
        String msg = formatMessage(message);
        if (msg.length() - maxStrLength <= 0) {
            Log.d(tag, msg);
        } else {
            while (msg.length() > maxStrLength) {
                String logContent = msg.subSequence(0, maxStrLength).toString();
                msg = msg.substring(maxStrLength);
                Log.d(tag, logContent);
            }
            Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            Log.e("LogcatUtil", formatMessage(msg));
        }
    }

    public static void e(String tag, String message) {
        if (isDebug) {
            Log.e(tag, formatMessage(message));
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i("LogcatUtil", formatMessage(msg) );
        }
    }

    public static void i(String tag, String message) {
        if (isDebug) {
            Log.i(tag, formatMessage(message) );
        }
    }

    public static void v(String msg) {
        if (isDebug) {
            Log.v("LogcatUtil", formatMessage(msg));
        }
    }

    public static void v(String tag, String message) {
        if (isDebug) {
            Log.v(tag, formatMessage(message));
        }
    }

    public static void w(String msg) {
        if (isDebug) {
            Log.w("LogcatUtil", formatMessage(msg));
        }
    }

    public static void w(String tag, String message) {
        if (isDebug) {
            Log.w(tag, formatMessage(message));
        }
    }
}
