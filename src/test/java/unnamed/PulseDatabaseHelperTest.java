package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PulseDatabaseHelperTest {

    @Test
    public void attachmentRowsSurviveReopeningTheDatabase() {
        SQLiteDatabase db = new PulseDatabaseHelper(RuntimeEnvironment.application).getWritableDatabase();
        Attachment attachment = new Attachment("c7", "f1", "", "plan.pdf", 2048, "https://x/s/1", 0L);
        attachment.repositoryType = "box";
        AttachmentTable.insertAttachment(db, attachment, "f1", -1L);
        FeedTable.insertDummyRecord(db);
        db.close();

        // DatabaseHelper2 opens the same database the sync threads wrote with.
        db = new DatabaseHelper2(RuntimeEnvironment.application).getReadableDatabase();
        ArrayList<Attachment> loaded = AttachmentTable.loadAttachments(db, "f1", -1L);
        assertEquals(1, loaded.size());
        assertEquals("plan.pdf", loaded.get(0).name);
        assertEquals("c7", loaded.get(0).colId);
        assertEquals(2048, loaded.get(0).size);
        assertEquals("https://x/s/1", loaded.get(0).shortUrl);
        assertEquals("box", loaded.get(0).repositoryType);
        // the feed row the app stores on going to the background (with every feed column)
        assertTrue(FeedTable.isDummyRecordAvailable2(db, "dummy"));
        db.close();
    }

    @Test
    public void blobColumnsKeepTheirBytesAndAnUpgradeEmptiesTheTables() {
        PulseDatabaseHelper helper = new PulseDatabaseHelper(RuntimeEnvironment.application);
        SQLiteDatabase db = helper.getWritableDatabase();
        SecureSettingsTable.insertEncryptedValue(db, "pin", new byte[] {1, 0, -3}, new byte[] {9});
        assertArrayEquals(new byte[] {1, 0, -3}, SecureSettingsTable.getEncryptedValue("pin", db));

        helper.onUpgrade(db, 1, 2);
        assertEquals(null, SecureSettingsTable.getEncryptedValue("pin", db));
        assertTrue(AttachmentTable.loadAttachments(db, "f1", -1L).isEmpty());
        db.close();
    }
}
