package com.ms.engage.ui;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.ColleagueCache;
import unnamed.ColleagueModel;
import unnamed.ErrorLogger;
import unnamed.FileItem;
import unnamed.Folder;
import unnamed.ImageLoadCallback;
import unnamed.LoadCallback;
import unnamed.MessageTable;
import unnamed.PulseDatabaseHelper;
import unnamed.UpdateCallback;

/**
 * Binds chat message rows. For messages of type 3 it runs a playback countdown; for type 1 it
 * shows acknowledgement, sent-time and cancel controls. Removing an expired message updates the
 * adapter list, the conversation, the attachment file and the message table.
 */
public class ChatMessageAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadCallback, UpdateCallback, ImageLoadCallback
{

    protected static final String TAG;
    /**
     * Starts with capacity 1 and grows in steps of 100 elements.
     */
    protected Vector<FileItem> items = new Vector<>(1, 100);
    protected Context context;
    protected Folder conversation;
    protected View.OnClickListener clickListener;
    protected LoadCallback callback;
    protected String attachmentDir;
    EmptyRecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    Drawable placeholderDrawable = null;

    /**
     * Only messages with a non-zero type from someone other than the current user get
     * type-specific views. Type 0 hides every meta view. Other incoming types hide only the meta
     * layout. The current user's own messages and messages with a null sender keep just the shared
     * setup below.
     */
    private void bindViewHolder(final ChatMessage message, ChatCompactViewHolder chatCompactViewHolder, int position)
    {
        // Holders are recycled, so opacity is reset in case an earlier bind faded this row.
        chatCompactViewHolder.contentLayout.setAlpha(1);

        if(message.messageType != 0)
        {
            chatCompactViewHolder.metaLayout.setVisibility(View.VISIBLE);
            chatCompactViewHolder.timeText.setVisibility(View.GONE);
            chatCompactViewHolder.actionContainer.setVisibility(View.VISIBLE);
            chatCompactViewHolder.actionContainer.setTag(message.name);

            if(message.senderEmail != null && !message.senderEmail.equals(Engage.currentUserId))
            {
                if(message.messageType == 3)
                {
                    chatCompactViewHolder.downloadLayout.setVisibility(View.GONE);
                    // The timer is bound to actionButton, so this button must be the one passed on
                    // every bind of this holder.
                    startCountdown(chatCompactViewHolder.actionButton, message, chatCompactViewHolder.countdownView, position);
                    chatCompactViewHolder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.countdownIcon, 0, 0);
                    chatCompactViewHolder.actionButton.setVisibility(View.VISIBLE);
                    chatCompactViewHolder.statusText.setText(context.getString(StringIds.countdownStatus));
                    chatCompactViewHolder.statusText.setVisibility(View.VISIBLE);
                    updateStatusText(message, chatCompactViewHolder.metaLayout, chatCompactViewHolder.messageText,
                            chatCompactViewHolder.statusText);
                    chatCompactViewHolder.actionButton.setSelected(false);
                    chatCompactViewHolder.viewButton.setVisibility(View.GONE);
                    chatCompactViewHolder.timeContainer.setVisibility(View.GONE);
                    chatCompactViewHolder.cancelButton.setVisibility(View.GONE);
                    chatCompactViewHolder.actionContainer.setOnClickListener(null);
                    chatCompactViewHolder.ackText.setVisibility(View.GONE);


                }
                else if(message.messageType == 1)
                {
                    chatCompactViewHolder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    chatCompactViewHolder.actionButton.setVisibility(View.GONE);
                    chatCompactViewHolder.viewButton.setVisibility(View.GONE);

                    if(!message.pending)
                    {
                        chatCompactViewHolder.actionContainer.setOnClickListener(null);
                        chatCompactViewHolder.downloadLayout.setVisibility(View.GONE);
                        chatCompactViewHolder.cancelButton.setVisibility(View.VISIBLE);
                        chatCompactViewHolder.cancelButton.setTag(message);
                        chatCompactViewHolder.ackText.setVisibility(View.GONE);
                        chatCompactViewHolder.cancelButton.setOnClickListener(new ProgressClickHandler(this, chatCompactViewHolder));
                    }
                    else
                    {
                        chatCompactViewHolder.ackText.setVisibility(View.VISIBLE);
                        chatCompactViewHolder.actionButton.setVisibility(View.GONE);
                        chatCompactViewHolder.cancelButton.setVisibility(View.GONE);
                        chatCompactViewHolder.downloadLayout.setVisibility(View.GONE);

                        if(conversation.readOnly)
                        {
                            chatCompactViewHolder.actionContainer.setOnClickListener(this.clickListener);
                            chatCompactViewHolder.ackText.setVisibility(View.VISIBLE);
                            chatCompactViewHolder.timeText.setVisibility(View.GONE);

                            // The count is compared with conversation.rank as the total. For
                            // example, 5 of 5 shows the all-acknowledged text, and 3 of 5 shows
                            // the label, a newline, then "3/5".
                            if(message.ackCount == conversation.rank)
                            {
                                chatCompactViewHolder.ackText.setText(context.getString(StringIds.allAcknowledged));
                            }
                            else if(message.ackCount >= 0)
                            {
                                chatCompactViewHolder.ackText.setText(context.getString(StringIds.acknowledgedCount) + "\n" + message.ackCount + "/" + conversation.rank);
                            }
                            else
                            {
                                chatCompactViewHolder.ackText.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            chatCompactViewHolder.actionContainer.setOnClickListener(null);

                            // A sentTime of 0 means the message has no send time yet, so no time
                            // line is shown.
                            if(message.sentTime != 0)
                            {
                                chatCompactViewHolder.ackText.setText(context.getString(StringIds.sentAt));
                                chatCompactViewHolder.timeText.setVisibility(View.VISIBLE);
                                chatCompactViewHolder.timeText.setText(DateTimeUtils.formatTimeOrDate(message.sentTime));
                            }
                        }
                    }

                    chatCompactViewHolder.timeContainer.setVisibility(View.VISIBLE);
                    // measure(0, 0) uses UNSPECIFIED in both dimensions, which gives each view its
                    // natural, unconstrained width.
                    chatCompactViewHolder.messageText.measure(0, 0);
                    chatCompactViewHolder.senderText.measure(0, 0);
                    chatCompactViewHolder.timeContainer.measure(0, 0);
                    ViewGroup.MarginLayoutParams rpBody = (ViewGroup.MarginLayoutParams) chatCompactViewHolder.messageText.getLayoutParams();
                    ViewGroup.MarginLayoutParams rpFooter = (ViewGroup.MarginLayoutParams) chatCompactViewHolder.messageText.getLayoutParams();
                    ViewGroup.MarginLayoutParams spSender = (ViewGroup.MarginLayoutParams) chatCompactViewHolder.senderText.getLayoutParams();
                    float mesageBodyWidth = chatCompactViewHolder.messageText.getMeasuredWidth() + rpBody.leftMargin + rpBody.rightMargin;
                    float containerWidth = chatCompactViewHolder.timeContainer.getMeasuredWidth() + rpFooter.leftMargin + rpFooter.rightMargin;
                    float senderWidth = chatCompactViewHolder.senderText.getMeasuredWidth() + spSender.leftMargin + spSender.rightMargin;
                    // The wider of the body and sender lines decides the footer width. For
                    // example, a body of 120 + 8 + 8 = 136 against a sender of 100 gives 136. With
                    // a footer of 150, the footer wraps its content.
                    float textToMeasure = senderWidth < mesageBodyWidth ? mesageBodyWidth : senderWidth;

                    // The footer wraps its content unless the body or sender line is wider than it
                    if(textToMeasure <= containerWidth)
                    {
                        chatCompactViewHolder.timeContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    else
                    {
                        chatCompactViewHolder.timeContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                }
                else
                {
                    chatCompactViewHolder.metaLayout.setVisibility(View.GONE);
                }
            }

        }
        else
        {
            chatCompactViewHolder.downloadLayout.setVisibility(View.GONE);
            chatCompactViewHolder.timeContainer.setVisibility(View.GONE);
            chatCompactViewHolder.metaLayout.setVisibility(View.GONE);
            chatCompactViewHolder.ackText.setVisibility(View.GONE);
            chatCompactViewHolder.actionContainer.setVisibility(View.GONE);
            chatCompactViewHolder.actionButton.setVisibility(View.GONE);
            chatCompactViewHolder.viewButton.setVisibility(View.GONE);
            chatCompactViewHolder.cancelButton.setVisibility(View.GONE);
        }
    }

    private void bindMessageViews(final ChatMessage message, int position, LinearLayout messageContainer, LinearLayout statusContainer, TextView actionButton, TextView statusText, View timer, TextView messageText, LinearLayout container3, LinearLayout container2, LinearLayout cancelButton, ProgressBar progressIndicator, CardView cardView)
    {

        // The card may have been faded by an earlier bind of this recycled view, so it is made
        // fully opaque again.
        cardView.setAlpha(1);

        if(message.messageType != 0)
        {
            messageContainer.setVisibility(View.VISIBLE);
            statusContainer.setVisibility(View.VISIBLE);
            statusContainer.setTag(message.name);
            actionButton.setTextColor(context.getResources().getColor(ColorIds.actionText));

            if(message.senderEmail != null && !message.senderEmail.equals(Engage.currentUserId))
            {
                if(message.messageType == 3)
                {
                    container3.setVisibility(View.GONE);

                    if(message.attachment != null)
                    {

                        // A countdown runs for attachment kind 2 unless the layout is 15, for kind
                        // 5 always, and for kind 6 only with layout 15 or 17. Every other
                        // attachment shows the no-countdown status.
                        if((message.layoutType != 15 && message.attachment.kind == 2) || message.attachment.kind == 5 || ((message.layoutType == 15 || message.layoutType == 17) && message.attachment.kind == 6))
                        {
                            startCountdown(actionButton, message, timer, position);
                            actionButton.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.countdownIcon, 0, 0);
                            actionButton.setVisibility(View.VISIBLE);
                            statusText.setText(context.getString(StringIds.countdownStatus));
                            statusText.setVisibility(View.VISIBLE);
                            actionButton.setSelected(false);
                            actionButton.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            statusText.setText(context.getString(StringIds.noCountdownStatus));
                            statusText.setVisibility(View.VISIBLE);
                            actionButton.setVisibility(View.GONE);
                        }

                        // Layout 13 keeps its status text as set above and skips the meta-driven
                        // update.
                        if(message.layoutType != 13)
                        {
                            updateStatusText(message, messageContainer, messageText, statusText);
                        }
                    }

                    container2.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);

                }
                else if(message.messageType == 1)
                {
                    container3.setVisibility(View.GONE);
                    actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    actionButton.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                    container2.setVisibility(View.VISIBLE);

                    if(!message.pending)
                    {
                        cancelButton.setTag(message);
                        cancelButton.setVisibility(View.VISIBLE);
                        cancelButton.setOnClickListener(new CardClickHandler(this, cancelButton, cardView, progressIndicator));
                    }
                    else
                    {
                        cancelButton.setVisibility(View.GONE);
                        progressIndicator.setVisibility(View.GONE);
                    }
                }

                // Incoming messages never open anything from the status area.
                statusContainer.setOnClickListener(null);
            }

        }
        else
        {
            messageContainer.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            statusContainer.setVisibility(View.GONE);
            container2.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);

            // With the meta views hidden, the message container takes the full row width.
            messageContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            container3.setVisibility(View.GONE);
        }
    }

    /**
     * A non-null tag on mTextField is treated as the PlaybackCountdownTimer already attached to
     * that field. When the recycled field now shows a different message, the old timer is stopped
     * and the new message resumes from its remaining time.
     */
    private void startCountdown(final TextView mTextField, final ChatMessage msg, final View root, final int position)
    {
        if(mTextField.getTag() == null)
        {
            PlaybackCountdownTimer cdt = new PlaybackCountdownTimer(this, msg.timeoutMillis, mTextField, msg, root, position);
            cdt.start();
        }
        else
        {
            PlaybackCountdownTimer cdt1 = (PlaybackCountdownTimer) mTextField.getTag();

            // If the field's timer already belongs to this message, nothing happens and that timer
            // keeps running.
            if(cdt1.item.name != msg.name)
            {
                // Records when the previous message stopped counting. Later binds of that message
                // subtract the time since this moment.
                cdt1.item.readTime = System.currentTimeMillis();
                Log.e("stop at for message", cdt1.item.toString() + " value " + cdt1.item.readTime);


                cdt1.cancel();

                if(msg.readTime > 0)
                {
                    Log.e("calculation ", (System.currentTimeMillis() - msg.readTime) + "  msg.countDownTime==" + msg.timeoutMillis + "  main calculation" + ((System.currentTimeMillis() - msg.readTime) - msg.timeoutMillis) + " message" + msg.toString());

                    long elapsed = (System.currentTimeMillis() - msg.readTime);
                    // For example, a timeout of 10000 ms with readTime 4000 ms ago leaves 6000 ms.
                    // The stored timeout is overwritten with the remainder, so the next resume
                    // counts down from 6000.
                    long timeLeft = msg.timeoutMillis - elapsed;

                    if(timeLeft > 0)
                    {
                        msg.timeoutMillis = timeLeft;
                        PlaybackCountdownTimer cdt = new PlaybackCountdownTimer(this, msg.timeoutMillis, mTextField, msg, root, position);
                        cdt.start();
                    }
                    else
                    {
                        // Time is used up. The message is marked expired and dropped from both
                        // lists, and its cached file and database row are removed.
                        mTextField.setTag(null);
                        msg.timeoutMillis = 0;
                        msg.expired = true;

                        conversation.items.remove(msg);
                        items.remove(msg);
                        scheduleRefresh();

                        try
                        {
                            // Any failure here, including a message with no attachment, is
                            // ignored. The row is still deleted from the database below.
                            File file = MediaFileUtils.getFreshFile(this.attachmentDir, msg.attachment.fileName);

                            if(file.exists())
                            {
                                file.delete();
                            }
                        }
                        catch(Exception e)
                        {
                        }

                        SQLiteDatabase db = null;

                        try
                        {
                            db = new PulseDatabaseHelper(context).getWritableDatabase();
                            MessageTable.deleteMessage(db, msg.parent.name, msg.name);
                        }
                        catch(Exception e)
                        {
                            ErrorLogger.logException(e);
                        }
                        finally
                        {
                            // The database is closed even when the delete throws.
                            if(db != null)
                            {
                                db.close();
                            }
                        }

                        // Removes by name as well as by object, so the conversation list matches
                        // whichever key it holds.
                        this.conversation.items.remove(msg.name);
                    }
                }
                else
                {
                    // No stop time recorded: restart the timer with the stored duration
                    PlaybackCountdownTimer cdt = new PlaybackCountdownTimer(this, msg.timeoutMillis, mTextField, msg, root, position);
                    cdt.start();
                }
            }
        }
    }

    /**
     * Scrolls to where the conversation places the message. A message that is not found scrolls to
     * the top.
     */
    private void scrollToMessage2(ChatMessage message)
    {
        int position = conversation.indexOfMessage(message);

        if(position < 0)
        {
            position = 0;
        }
        else if(position > items.size())
        {
            position = items.size() - 1;
        }

        recyclerView.scrollToPosition(position);
    }

    /**
     * Records the top offset of each visible row except the given child, keyed by item id. The
     * pre-draw listener can then compare the new layout with these offsets on the next frame.
     */
    private void preserveItemPositions(EmptyRecyclerView recyclerView, View child)
    {

        // The layout manager comes from the field, while the children come from the parameter.
        layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();

        HashMap<Long, Integer> topPositions = new HashMap<>();
        int firstChildPosition = layoutManager.findFirstCompletelyVisibleItemPosition();

        for(int i = 0; i < recyclerView.getChildCount(); i++)
        {
            View childView = recyclerView.getChildAt(i);

            if(childView == child)
            {
                continue;
            }

            // Ids assume the children map to consecutive adapter positions, starting at the first
            // completely visible one.
            long childId = getItemId(firstChildPosition + i);
            int top = childView.getTop();
            topPositions.put(childId, top);
        }
        final ViewTreeObserver observer = recyclerView.getViewTreeObserver();
        // The listener receives the observer it was added to, so it can be removed after one pass.
        observer.addOnPreDrawListener(new PreDrawAnimationListener(this, observer, recyclerView, topPositions));

    }


    /**
     * A known colleague loads from the colleague's email field. An unknown sender gets a new model
     * built from the message, and that model is cached by JID so later lookups find it.
     */
    private void loadImage(ChatMessage imageMessage, SimpleDraweeView photoSv, ColleagueModel colleagueModel)
    {
        if(colleagueModel != null)
        {
            photoSv.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContactDefault(context, colleagueModel));

            if(!colleagueModel.isDeleted)
            {
                if(colleagueModel.email != null)
                {
                    // Spaces are encoded as %20 before parsing so the string becomes a usable URI.
                    String tmpImgUrl = colleagueModel.email.replaceAll(" ", "%20");
                    photoSv.setImageURI(Uri.parse(tmpImgUrl));
                }
                else
                {
                    // Uri.EMPTY leaves only the placeholder avatar set above.
                    photoSv.setImageURI(Uri.EMPTY);
                }
            }
            else
            {
                photoSv.setImageURI(Uri.EMPTY);
            }
        }
        else
        {
            colleagueModel = new ColleagueModel(imageMessage.senderEmail, imageMessage.senderName);

            // The model is cached before the placeholder is built, so later rows from this sender
            // take the first branch.
            ColleagueCache.getInstance().putByJid(colleagueModel);
            photoSv.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContactDefault(context, colleagueModel));

            if(imageMessage.imageUrl != null)
            {
                if(!Utility.isDefaultImage(imageMessage.imageUrl))
                {
                    // The encoded URL is written back to the message, so later binds reuse it.
                    imageMessage.imageUrl = imageMessage.imageUrl.replaceAll(" ", "%20");
                    photoSv.setImageURI(Uri.parse(imageMessage.imageUrl));
                }
                else
                {
                    photoSv.setImageURI(Uri.EMPTY);
                }
            }
            else
            {
                photoSv.setImageURI(Uri.EMPTY);
            }
        }
    }

}
