/*
 * Shows a swipeable pager of images: either one image whose URL comes in the launching intent, or
 * the image attachments of a feed, feed comment, chat, conversation or task looked up by id.
 * onCreate calls setupPopup first, which fills the shared items list and the position field from
 * the intent extras; only after that is the adapter built over items and the pager moved to
 * position. The fromChat extra, read only in the single-URL case, puts the adapter into offline
 * mode. With no extras at all the activity marks itself as finishing and closes.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.postreader.PageTransformer;
import com.ms.engage.postreader.TransitionStyle;
import com.ms.engage.utils.MediaFileUtils;

import unnamed.AppConstants;
import unnamed.Attachment;
import unnamed.ChatDataManager;
import unnamed.CoworkerConversation;
import unnamed.Conversation;
import unnamed.FeedManager;
import unnamed.Message2;
import unnamed.MessageItem;
import unnamed.Task;
import unnamed.TeamConversation;

public class ImagePageViewerActivity extends EngageBaseActivity
{
    private final String			tag						= "ImagePageViewerActivity";
    protected WeakReference<ImagePageViewerActivity>	activityRef;
    /**
     * The adapter is given this same list, so it holds whatever setupPopup added before the
     * adapter was built.
     */
    private final ArrayList<Attachment>	items					= new ArrayList<Attachment>();
    /**
     * Index in items of the page shown first; it stays 0 unless the extras or the attachment-id
     * match below set it.
     */
    private int						position;
    private boolean					fromChat				= false;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<ImagePageViewerActivity>(this);

        this.setContentView(ResourceIds.image_page_viewer);

        // Must run before the adapter is created, because it fills items, position and fromChat,
        // which the next lines read.
        setupPopup();
        final ImagePagerAdapter adapter = new ImagePagerAdapter(activityRef.get(), items);
        adapter.setOfflineMode(fromChat);
        final ViewPager pager = (ViewPager) findViewById(ViewIds2.image_pager);
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);
        
        pager.setPageTransformer(false, new PageTransformer(TransitionStyle.IMAGE_PAGER));
        // Page gap in pixels, applied together with the image-pager transition style.
        pager.setPageMargin(10);
    }

    private static void resetModes()
    {

    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void setupPopup()
    {
        final Bundle bundle = this.getIntent().getExtras();
        // A non-null image_url takes priority over every id-based lookup, even if feedId and type
        // are also present.
        if (bundle != null && bundle.get("image_url") != null)
        {
            final String file_name = bundle.getString("name", "");
            final String image_url = bundle.getString("image_url");
            fromChat = bundle.getBoolean("fromChat");
            // Builds one attachment from the name (empty if absent) and the URL, so the pager gets
            // a single page and position stays 0.
            final Attachment attachment = new Attachment("", "", "", file_name, -1, image_url, 0);
            items.add(attachment);
            return;
        }
        else if(bundle != null)
        {
            ArrayList<Attachment> attachments = null;
            final String feedId = bundle.getString("feedId");
            final int type = bundle.getInt("type");
            // This raw index is used only if no image attachment matches attachmentId below.
            // Because it is read before non-image attachments are filtered out, it counts
            // positions in the unfiltered list.
            position = bundle.getInt("position");
            final String attachmentId = bundle.getString("attachmentId", "");

            // Lookup order is feed, then coworker room, then team channel; the first one found
            // supplies the attachments.
            if (type == 1)// attachments of a feed or chat
            {
                final MessageItem feed = FeedManager.getInstance().findFeed(feedId);
                if (feed != null)
                    attachments = feed.attachments;
                else
                {
                    final CoworkerConversation chatConversation = (CoworkerConversation) ChatDataManager.roomSet.findById(feedId);
                    if (chatConversation != null)
                        attachments = chatConversation.attachments;
                    else
                    {
                        final TeamConversation chatTeamConversation = (TeamConversation) ChatDataManager.channelSet.findById(feedId);
                        if (chatTeamConversation != null)
                            attachments = chatTeamConversation.attachments;
                    }
                }
            }

            else if (type == 2)// attachments of a comment on a feed
            {
                final MessageItem feed = FeedManager.getInstance().findFeed(feedId);
                if (feed != null)
                {
                    // The comment is found by the separate "Id" extra, while feedId names the feed
                    // that owns it.
                    final Message2 comment = feed.findCommentById(bundle.getString("Id"));
                    if (comment != null)
                        attachments = comment.attachments;
                }
            }

            // Fallback for every type, including values other than 1 and 2: group conversation,
            // then direct conversation, then the conversation inside the current chat (only when
            // currentChatId is set and non-empty), then the task map and finally the task store.
            if (attachments == null && feedId != null)
            {
                Conversation msgItem = ChatDataManager.getGroupConversation(feedId);
                if (msgItem == null)
                    msgItem = ChatDataManager.getDirectConversation(feedId);
                if (msgItem == null && ChatDataManager.currentChatId != null && !ChatDataManager.currentChatId.isEmpty())
                    msgItem = ChatDataManager.getConversationInChat(feedId, ChatDataManager.currentChatId);
                if (msgItem != null)
                    attachments = msgItem.attachments;
                else
                {
                    Task task = AppConstants.taskMap.get(feedId);

                    if (task == null)
                    {
                        task = (Task) AppConstants.taskStore.findById(feedId);

                    }
                    if (task != null)
                        attachments = task.attachments;
                }

            }

            // keep only image attachments and select the requested one
            if (attachments != null)
            {
                // Example: attachments [a.pdf, b.jpg, c.png], where b and c pass the image check
                // and attachmentId equals c's id, gives items [b, c] and position 1. If several
                // ids match, the last one wins.
                for (int i = 0; i < attachments.size(); i++)
                {
                    final Attachment attachment = attachments.get(i);
                    if (MediaFileUtils.isImageExtension(MediaFileUtils.getFileExtension(attachment.fileName)))
                    {
                        items.add(attachment);
                        if (attachment.id.equalsIgnoreCase(attachmentId))
                            position = items.size() - 1;
                    }
                }
            }
            return;
        }
        else
        {
            // Reached only when the intent has no extras, so there is nothing to display.
            finishRequested = true;
            finish();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
