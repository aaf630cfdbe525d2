/*
 * Contract that resets state and appends a summary of string-keyed ChatMessage lists to a
 * StringBuffer.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public interface ReportSink {
    void reset();
    void appendSummary(Hashtable<String, ArrayList<ChatMessage>> events, StringBuffer builder);
}
