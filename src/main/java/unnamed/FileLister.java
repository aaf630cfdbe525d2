package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists a folder for the file chooser: first a "Parent Directory" entry pointing at the folder's
 * parent (the chooser goes up to it), then its folders ("folder") and then its files ("file",
 * with their size in bytes and last change time), each group in name order. Hidden entries are
 * left out.
 */
public final class FileLister {

    public static ArrayList<TrackRecord> listFiles(File dir) {
        ArrayList<TrackRecord> entries = new ArrayList<TrackRecord>();
        File parent = dir.getParentFile();
        if (parent != null) {
            entries.add(new TrackRecord("..", "Parent Directory", "", "", dir.getParent()));
        }
        ArrayList<TrackRecord> folders = new ArrayList<TrackRecord>();
        ArrayList<TrackRecord> files = new ArrayList<TrackRecord>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isHidden()) {
                    continue;
                }
                if (child.isDirectory()) {
                    folders.add(new TrackRecord(child.getName(), "folder", "", "", child.getPath()));
                } else {
                    TrackRecord record = new TrackRecord(child.getName(), "file", "", String.valueOf(child.length()), child.getPath());
                    record.setEndTime(child.lastModified());
                    files.add(record);
                }
            }
        }
        Collections.sort(folders);
        Collections.sort(files);
        entries.addAll(folders);
        entries.addAll(files);
        return entries;
    }
}
