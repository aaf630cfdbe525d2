/*
 * Formats each log call as prefix, name and data joined by spaces, so logError("net", "timeout")
 * gives "E: net timeout". Each line is queued in a StringQueue that the LogFileWriter thread
 * drains through readAll and discard. startWriter must run first, because it creates the queue and
 * starts the writer on the given path.
 */
package unnamed;

/**
 * Static logging facade. Queues log lines and delegates disk I/O to LogFileWriter.
 */
public final class LogFacade {

    public static final String PREFIX_REQUEST = "R:";
    public static final String PREFIX_NOTICE  = "N:";
    public static final String PREFIX_UPDATE  = "U:";
    public static final String PREFIX_ERROR   = "E:";
    public static final String SEPARATOR      = " ";

    private static StringQueue store;
    private static boolean enabled;

    private static void startWriter(final String path) {
        if (store == null)
            store = new StringQueue();
        LogFileWriter.logPath = path;
        LogFileWriter.getInstance();
    }

    private static void logRequest(String name, String data) {
        log(PREFIX_REQUEST, name, data);
    }

    private static void logNotice(String name, String data) {
        log(PREFIX_NOTICE, name, data);
    }

    private static void logUpdate(String name, String data) {
        log(PREFIX_UPDATE, name, data);
    }

    private static void logError(String name, String data) {
        log(PREFIX_ERROR, name, data);
    }

    private static void log(String prefix, String name, String data) {
        // enabled starts false, so until setEnabled(true) is called each log call deletes the log
        // file instead of queueing a line.
        if (enabled) {
            final StringBuffer sb = new StringBuffer();
            sb.append(prefix).append(SEPARATOR)
              .append(name).append(SEPARATOR).append(data);
            store.addItem(sb.toString());
        } else {
            LogFileWriter.deleteFile();
        }
    }

    private static void setEnabled(boolean value) {
        enabled = value;
    }

    public static String readAll() {
        // Hands out store.peekFirst(), and the writer treats an empty string as nothing to write.
        return store.peekFirst();
    }

    public static void discard(final String str) {
        store.remove(str);
    }
}
