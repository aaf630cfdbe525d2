/*
 * Background resender for the user's own unconfirmed chat messages. After an optional first pause
 * and then every 15 seconds, it gathers from the cached recent and unread folders the trailing run
 * of messages this user sent that are not in status 1 or 3, and queues one POST naming them all
 * with the messages as its tag. The run flag and thread are static, shared by every instance.
 */
package unnamed;

import com.ms.engage.Engage;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import java.util.Hashtable;

public final class PendingMessageSender implements Runnable {
    private static boolean mRun;
    private static Thread mThread;
    long initialPause = 0;
    private ShowListener callback;

    /**
     * j is the first wait in milliseconds, and 0 skips it; the thread starts at once.
     */
    public PendingMessageSender(long j, ShowListener showListener) {
        mRun = true;
        this.initialPause = j;
        this.callback = showListener;
        Thread thread = new Thread(this);
        mThread = thread;
        thread.start();
    }

    @Override
    public final void run() {
        while (mRun) {
            if (this.initialPause != 0) {
                try {
                    Thread.sleep(this.initialPause);
                } catch (Exception e) {
                }
            }
            // Cleared so the pause applies only before the first pass.
            this.initialPause = 0L;
            sendPendingMessages();
            try {
                Thread.sleep(15000L);
            } catch (Exception e2) {
            }
        }
    }

    private void sendPendingMessages() {
        Hashtable hashtable = new Hashtable<>();
        String str = new String();
        Folder folder = null;
        for (Folder folder2 : ConversationCache.recentList) {
            if (!folder2.readOnly && folder2.hidden) {
                // Walks back from the last item and stops at the first message that is null, from
                // someone else, or in status 3 or 1; items [own 1, own 0, own 0] yield the last
                // two.
                for (int size = folder2.items.size() - 1; size >= 0; size--) {
                    ChatMessage chatMessage = (ChatMessage) folder2.items.get(size);
                    if (chatMessage == null || chatMessage.senderJid == null || !chatMessage.senderJid.equals(Engage.userId) || chatMessage.flags2 == 3 || chatMessage.flags2 == 1) {
                        break;
                    }
                    // Keyed by name, so a message found in both lists is stored once but named
                    // twice in str.
                    hashtable.put(chatMessage.name, chatMessage);
                    str = str + chatMessage.name + ", ";
                    // Only the last folder holding pending messages is remembered; it alone
                    // supplies the other participant id.
                    folder = folder2;
                }
            }
        }
        for (Folder folder3 : ConversationCache.unreadList) {
            if (!folder3.readOnly && folder3.hidden) {
                for (int size2 = folder3.items.size() - 1; size2 >= 0; size2--) {
                    ChatMessage chatMessage2 = (ChatMessage) folder3.items.get(size2);
                    if (chatMessage2 == null || chatMessage2.senderJid == null || !chatMessage2.senderJid.equals(Engage.userId) || chatMessage2.flags2 == 3 || chatMessage2.flags2 == 1) {
                        break;
                    }
                    hashtable.put(chatMessage2.name, chatMessage2);
                    str = str + chatMessage2.name + ", ";
                    folder = folder3;
                }
            }
        }
        if (str.trim().length() > 0) {
            // Strips the final ", ", so "a, b, " becomes "a, b"; onShow runs before the request is
            // built.
            int lastIndexOf = str.lastIndexOf(",");
            if (lastIndexOf != -1) {
                String substring = str.substring(0, lastIndexOf);
                this.callback.onShow();
                PushService pushService = PushService.getInstance();
                // The body is the session cookie; params are user id, other participant id,
                // session id and the name list, and the hashtable of messages travels as the tag.
                HttpRequest httpRequest = new HttpRequest(1, "POST", PrefKeys.SERVER_URL + "httpsMessaging", Utility.getSessionCookie(), 299, new String[]{Engage.userId, getOtherParticipantId(folder), Engage.sessionId, substring}, Utility.getHttpListener(), pushService, hashtable, 1);
                TransactionQManager.getInstance().addToPrimaryQueue(httpRequest);
            }
        }
    }

    /**
     * Call once, after a sender has started, since mThread is cleared here.
     */
    public static void stopSender() {
        mRun = false;
        mThread.interrupt();
        mThread = null;
    }

    private static String getOtherParticipantId(Folder folder) {
        // Only a folder with exactly two links yields an id, the first link target whose name
        // differs from the user id; any other shape, or a null folder, gives "".
        if (folder != null && folder.links != null && !folder.links.isEmpty() && folder.links.size() == 2) {
            for (int i = 0; i < folder.links.size(); i++) {
                Link link = folder.links.get(i);
                if (link != null && link.target != null && !link.target.name.equals(Engage.userId)) {
                    return link.target.name;
                }
            }
        }
        return "";
    }
}
