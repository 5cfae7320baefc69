/*
 * Writes info, debug and error lines to Android's log under the caller's tag or "BeatApp". Every
 * overload ends in Log.i, Log.d or Log.e.
 */
package no.rensavo.lib.utils;

import android.util.Log;

/**
 * The app's log, written to Android's log under the given tag, or "BeatApp".
 */
public class Logger {

    private static final String TAG = "BeatApp";

    private Logger() {
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // The tag is trimmed of surrounding spaces, and a null message is written as "null".
        Log.i(tag.trim(), String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag.trim(), String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(Throwable t) {
        e(TAG, t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag.trim(), String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        // The throwable's text becomes the message, and Log.e also writes its stack trace.
        e(tag, String.valueOf(t), t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag.trim(), String.valueOf(msg), t);
    }
}
