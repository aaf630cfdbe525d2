package unnamed;

import java.io.IOException;

/**
 * Writes a log's entries, one a line, to the log's output stream on a thread of its own. Nothing
 * is written while the log has no output stream.
 */
final class LogPump extends Thread {
    final DebugLog log;

    LogPump(DebugLog log) {
        this.log = log;
    }

    @Override
    public void run() {
        if (log.output == null) {
            return;
        }
        try {
            for (int i = 0; i < log.size(); i++) {
                log.output.write((log.entryAt(i) + "\n").getBytes());
            }
            log.output.flush();
        } catch (IOException e) {
            ErrorLogger.logException(e);
        }
    }
}
