/*
 * Runs one background thread that repeatedly takes the next queued line from LogFacade, appends it
 * to the file at logPath, and then removes it from the queue. Whenever the queue hands back an
 * empty string, the thread sleeps for 500 ms. Each pass of the loop runs while holding lock.
 * readLines reads the file back filtered by line prefix, and deleteFile removes it; LogFacade
 * calls deleteFile on each log call while logging is off.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Background thread that flushes queued log lines to disk.
 * Singleton — started once by LogFacade.startWriter(), runs independently.
 */
public final class LogFileWriter implements Runnable {

    public static LogFileWriter instance;
    /**
     * LogFacade.startWriter sets this before calling getInstance, so the thread writes to the
     * chosen path.
     */
    public static String logPath = "/sdcard/client_log.txt";
    public static Object lock = new Object();

    private LogFileWriter() {
        // Creating the instance starts the thread, which loops with no exit.
        new Thread(this).start();
    }

    public static LogFileWriter getInstance() {
        if (instance == null)
            instance = new LogFileWriter();
        return instance;
    }

    public final void run() {
        while (true) {
            synchronized (lock) {
                final String line = LogFacade.readAll();
                // readAll must return a non-null string, and an empty one means the queue is idle.
                if (line.length() > 0) {
                    String toLog = line;
                    File f = new java.io.File(logPath);
                    if (!f.exists())
                        try { f.createNewFile(); } catch (IOException e) {}

                    BufferedWriter bufferedWriter = null;
                    try {
                        // true opens the file in append mode, so each line is added to the end,
                        // and the file is reopened for every line.
                        FileWriter fw = new FileWriter(f, true);
                        bufferedWriter = new BufferedWriter(fw);
                        bufferedWriter.append(toLog);
                        bufferedWriter.newLine();
                    } catch (final Exception e1) {
                        ErrorLogger.report(e1);
                    } finally {
                        try {
                            if (bufferedWriter != null)
                                bufferedWriter.close();
                        } catch (Exception e) {}
                    }
                    // The line is removed even when the write failed, so it is dropped rather than
                    // tried again.
                    LogFacade.discard(line);
                } else {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        ErrorLogger.report(e);
                    }
                }
            }
        }
    }

    // Returns the log file lines starting with the prefix, or every line when the prefix is empty.
    private static String readLines(final String prefix) {
        final StringBuffer buffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            final File file = new File(logPath);
            // A missing file ends the read here and gives an empty result, without a report.
            FileInputStream fileInputStream = new FileInputStream(file);
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // A prefix of "E:" returns only lines queued through logError, and a null prefix
                // throws.
                if (line.startsWith(prefix) || prefix.length() == 0) {
                    buffer.append(line);
                    buffer.append("\n");
                }
            }
        } catch (FileNotFoundException fileNotFoundException) {
        } catch (IOException e) {
            ErrorLogger.report(e);
        } catch (Exception e) {
            ErrorLogger.report(e);
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (Exception e) {}
        }
        return buffer.toString();
    }

    public static void deleteFile() {
        final File f = new File(logPath);
        // A missing file is left alone.
        if (f.exists()) {
            try {
                f.delete();
            } catch (Exception e) {
                ErrorLogger.report(e);
            }
        }
    }
}
