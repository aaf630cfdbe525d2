package unnamed;

import java.util.ArrayList;

public final class FileEntry {
    public String author;
    public String title;
    public int size;
    public String url;
    public ArrayList<String> keywords;
    public String mimeType;

    /**
     * Only keywords is initialised; the other fields stay null or zero.
     */
    public FileEntry() {
        this.keywords = new ArrayList<>();
    }
}
