// Stand-in for the crash reporting kit (renamed `unnamed.AppLogger` by the first commit; not
// served): keeps the log lines that would go with a crash report, and writes them to the log.
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppLogger {

    private static final String TAG = "AppLogger";

    private static AppLogger instance;

    private final List<String> lines = new ArrayList<>();

    public static AppLogger getInstance() {
        return instance;
    }

    static void setInstance(AppLogger logger) {
        instance = logger;
    }

    public static void log(String msg) {
        AppLogger logger = instance;
        if (logger == null)
            return;
        synchronized (logger.lines) {
            logger.lines.add(msg);
        }
        Log.d(TAG, msg);
    }
}
