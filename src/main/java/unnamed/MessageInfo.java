/*
 * Plain holder with fields for a file, text ranges, recipient lists, tags and a survey or quiz
 * question; it has no behavior beyond its defaults.
 */
package unnamed;

import java.util.ArrayList;

public final class MessageInfo {
    public String uri;
    public String fileId;
    public String label;
    public boolean truncated;
    public String tagName;
    public String senderJid;
    public boolean attachment;
    public int rangeEnd;
    public int rangeStart;
    public int fileSize;
    public int endIndex;
    public String filePath;
    public String destId;
    public ArrayList<String> messageSubject;
    public ArrayList<String> attachmentName;
    public int startIndex;
    public String mimeType;
    public ArrayList<Integer> cc;
    public ArrayList<Integer> to;
    public ArrayList<String> recipients;
    /** As a survey or quiz question: its id, kind, text, options and the answer given. */
    public String name;
    public int type;
    public String caption;
    public String owner;
    public String path;
    public String minValue;
    public String source;
    public String sourceUrl;
    public String placeholder;
    public boolean encrypted;
    public boolean starred;
    public int size;
    public ArrayList<String> tagNames;
    public ArrayList<String> mentionNames;
    public ArrayList<String> keywords;
    public ArrayList<Integer> fileIds;
    public ArrayList<Integer> versionIds;

    /**
     * The four index fields start at -1 rather than 0, and tagName at ""; every list field starts
     * null, so a caller must create a list before adding to it.
     */
    public MessageInfo() {
        this.startIndex = -1;
        this.endIndex = -1;
        this.tagName = "";
        this.rangeStart = -1;
        this.rangeEnd = -1;
    }
}
