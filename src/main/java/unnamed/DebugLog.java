/*
 * Keeps an in-memory log of at most 1000 entries. append drops messages below the threshold level,
 * can prefix each one with its level name, stores the text and can echo it to standard output.
 * Entries are read back by index through size and entryAt, or joined into one newline-separated
 * string by dump. The LEVEL_ constants are indexes into levelNames, so a level passed to append
 * must lie between 0 and 5.
 */
package unnamed;

import java.io.OutputStream;
import java.util.Vector;

public final class DebugLog
{
    public static final byte LEVEL_DEBUG = 0;
    public static final byte LEVEL_INFO = 1;
    public static final byte LEVEL_WARNING = 2;
    public static final byte LEVEL_ERROR = 3;
    public static final byte LEVEL_EXPRESS = 4;
    public static final byte LEVEL_NONE = 5;
    private static int instanceCount;
    int threshold;
    boolean echoToConsole;
    boolean showLevel;
    OutputStream output;
    private Vector entries;
    protected static final String[] levelNames;

    private DebugLog(final int threshold, final boolean echoToConsole, final boolean showLevel) {
        this.showLevel = true;
        this.threshold = threshold;
        this.echoToConsole = echoToConsole;
        this.showLevel = showLevel;
        this.entries = new Vector();
    }

    private void setShowLevel(final boolean showLevel) {
        this.showLevel = showLevel;
    }

    private void append(final String s, final int n) {
        final StringBuffer sb = new StringBuffer();
        // A message is kept when its level is at or above the threshold. With threshold
        // LEVEL_WARNING (2), an INFO (1) message is dropped and an ERROR (3) message is kept.
        if (this.threshold <= n) {
            if (this.showLevel) {
                sb.append(DebugLog.levelNames[n]);
                sb.append(":");
            }
            sb.append(s);
            // Removing the oldest entry first holds the list at 1000, so the 1001st message pushes
            // out the first one.
            if (this.entries.size() >= 1000) {
                this.entries.remove(0);
            }
            // The StringBuffer itself is stored, and readers call toString on it.
            this.entries.add(sb);
            if (this.echoToConsole) {
                System.out.println(sb);
            }
        }
    }

    private String dump() {
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < this.entries.size(); ++i) {
            sb.append(this.entries.get(i));
            sb.append('\n');
        }
        return sb.toString();
    }

    public final int size() {
        return this.entries.size();
    }

    public final String entryAt(final int n) {
        // An out-of-range index falls back to the first entry, so the list must hold at least one
        // entry.
        if (n >= 0 && n < this.entries.size()) {
            return this.entries.get(n).toString();
        }
        return this.entries.get(0).toString();
    }

    private void startPump() {
        new LogPump(this).start();
    }

    public static void flush() {
    }

    public static void clear() {
    }

    private static void reset() {
    }

    private static void shutdown() {
    }

    static {
        levelNames = new String[] { "DEBUG", "INFO", "WARNING", "ERROR", "EXPRESS", "NONE" };
    }
}
