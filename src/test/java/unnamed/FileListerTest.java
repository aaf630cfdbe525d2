package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The file chooser's listing: the way up first, then folders, then files, hidden ones left out. */
public class FileListerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsParentThenFoldersThenFilesByName() throws Exception {
        File dir = tmp.newFolder("docs");
        new File(dir, "zeta").mkdir();
        new File(dir, "Alpha").mkdir();
        FileWriter w = new FileWriter(new File(dir, "b.txt"));
        w.write("hello");
        w.close();
        new File(dir, "a.pdf").createNewFile();
        new File(dir, ".hidden").createNewFile();

        ArrayList<TrackRecord> list = FileLister.listFiles(dir);

        assertEquals(5, list.size());
        assertEquals("Parent Directory", list.get(0).getType());
        assertEquals(dir.getParent(), list.get(0).getPath());
        assertEquals("Alpha", list.get(1).getName());
        assertEquals("zeta", list.get(2).getName());
        assertEquals("folder", list.get(2).getType());
        assertEquals("a.pdf", list.get(3).getName());
        assertEquals("b.txt", list.get(4).getName());
        assertEquals("file", list.get(4).getType());
        assertEquals("5", list.get(4).getSize());
    }
}
