package unnamed;

import android.util.Log;

/**
 * Logs exceptions the app catches and carries on after. The callers use several names for the same
 * thing; each writes the exception's stack trace to the error log.
 */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    public static void log(Throwable throwable) {
        Log.e(TAG, Log.getStackTraceString(throwable));
    }

    public static void logError(Throwable throwable) {
        log(throwable);
    }

    public static void logException(Throwable throwable) {
        log(throwable);
    }

    public static void report(Throwable throwable) {
        log(throwable);
    }

    public static void InsertErrorInfo(Throwable throwable) {
        log(throwable);
    }
}
