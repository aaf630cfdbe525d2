package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat list's cache: what is put is read back by id, the recent list follows the time
 * comparator, and a message's delivery status only moves up.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationCacheTest {

    @Before
    public void emptyCache() {
        ConversationCache.reset();
    }

    private static Folder chat(String id, String title, long updatedAt) {
        Folder folder = new Folder(id, title);
        folder.updatedAt = updatedAt;
        return ConversationCache.putConversation(folder, null, false);
    }

    @Test
    public void anUpdatedConversationMovesToTheTopOfTheRecentList() {
        Folder older = chat("c1", "Ann", 1000L);
        Folder newer = chat("c2", "Bo", 2000L);
        ConversationCache.sortRecent();
        assertSame(newer, ConversationCache.recentList.get(0));

        // A new message in the older chat makes it the newest.
        older.updatedAt = 3000L;
        ConversationCache.sortRecent();
        assertSame(older, ConversationCache.recentList.get(0));
        assertSame(newer, ConversationCache.recentList.get(1));
    }

    @Test
    public void aPutMessageIsReadBackAndItsStatusOnlyGoesUp() {
        Folder conversation = new Folder("c1", "Ann");
        ChatMessage message = new ChatMessage("", "local-1", "hi".getBytes(), (byte) 0, (byte) 0, 1000L, "");
        conversation.addItem(message);
        // Putting the same id again keeps the first instance, so every list sees one object.
        Folder cached = ConversationCache.putConversation(conversation, null, false);
        assertSame(cached, ConversationCache.putConversation(new Folder("c1", "Ann"), null, false));
        assertSame(message, ConversationCache.getConversation("c1").findItem("local-1"));

        // The server's ack gives the message its server id and status 2; a late lower ack is ignored.
        ConversationCache.applyMessageStatus("local-1", "1001", 2, "c1");
        assertEquals("1001", message.id);
        assertEquals(2, message.flags2);
        ConversationCache.applyMessageStatus("local-1", "1001", 1, "c1");
        assertEquals(2, message.flags2);
    }
}
