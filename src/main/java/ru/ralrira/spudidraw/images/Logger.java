/*
 * Thin wrapper over Android's Log: trace discards everything, debug logs only when the tag is
 * loggable at DEBUG, and both error methods always log.
 */
package ru.ralrira.spudidraw.images;

import android.util.Log;

public class Logger {
    private static final int prefixLength = "kaard_".length();

    public static void trace(String tag,
                             String msg) {
    }

    public static void debug(String tag, String msg) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable e) {
        // A null message is replaced by fixed text.
        Log.e(tag, (msg == null ? "message is null" : msg), e);
    }


    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }


}
