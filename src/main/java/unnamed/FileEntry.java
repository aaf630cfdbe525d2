package unnamed;

import java.util.ArrayList;

public final class FileEntry {
    public String author;
    public String name;
    public int size;
    public String imageUrl;
    public ArrayList<String> types;
    public String mimeType;
    public String detail;
    public String timestamp;

    /**
     * Only types is initialised; the other fields stay null or zero.
     */
    public FileEntry() {
        this.types = new ArrayList<>();
    }
}
