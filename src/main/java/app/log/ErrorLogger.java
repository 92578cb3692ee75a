/*
 * Writes an exception, with its message, under the given tag to the Android error log.
 */
package app.log;

import android.util.Log;

public final class ErrorLogger {

    public static void logException(Throwable e, String message, String tag) {
        Log.e(tag, message, e);
    }
}
