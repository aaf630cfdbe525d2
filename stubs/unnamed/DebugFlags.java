// Stand-in for the crash reporting kit's initialiser (renamed `unnamed.DebugFlags` by the first
// commit; not served): installs the logger once and tells whether it is up.
package unnamed;

import android.content.Context;

public final class DebugFlags {

    private static volatile boolean initialized;

    private DebugFlags() {
    }

    public static synchronized void init(Context context, AppLogger logger) {
        if (initialized)
            return;
        AppLogger.setInstance(logger);
        initialized = true;
    }

    public static boolean isLoggingEnabled() {
        return initialized;
    }

    public static boolean isDebugEnabled() {
        return isLoggingEnabled();
    }
}
