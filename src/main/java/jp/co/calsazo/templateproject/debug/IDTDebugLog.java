/*
 * Wraps Android's Log. The d, i and v methods write only when the build's log flavor value is
 * "withLog", and they prefix the message with the calling method's name. The e methods always
 * write and turn a null message into an empty string.
 */
package jp.co.calsazo.templateproject.debug;

import android.util.Log;

import jp.co.calsazo.templateproject.BuildConfig;

public class IDTDebugLog {
    private static boolean withLog() {
        return BuildConfig.FLAVOR_log.equals("withLog");
    }

    public static void d(String tag, String msg) {
        if (withLog()) Log.d(tag, getMethodName() + msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (withLog()) Log.d(tag, getMethodName() + msg, tr);
    }

    public static void i(String tag, String msg) {
        if (withLog()) Log.i(tag, getMethodName() + msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (withLog()) Log.i(tag, getMethodName() + msg, tr);
    }

    public static void v(String tag, String msg) {
        if (withLog()) Log.v(tag, getMethodName() + msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (withLog()) Log.v(tag, getMethodName() + msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, safeToString(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, safeToString(msg), tr);
    }

    private static String getMethodName() {
        // Index 4 assumes a fixed call depth, with getMethodName called directly from a d, i or v
        // method. Any extra layer in between reports a different method.
        return "[" + Thread.currentThread().getStackTrace()[4].getMethodName() + "] ";
    }

    private static String safeToString(String s) {
        return s == null ? "" : s;
    }
}
