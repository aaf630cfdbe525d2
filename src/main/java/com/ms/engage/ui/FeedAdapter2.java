/*
 * RecyclerView adapter that shows chat messages as feed rows, each with an avatar, the sender's
 * first name, HTML content and a formatted time. New lists arrive through setItems, which posts an
 * ItemsUpdateRunnable that swaps the contents of items and refreshes the view. onBindViewHolder
 * fills a FeedViewHolder2 and attaches listeners. A tap on the item container goes through
 * ItemClickListener5 to openItemDetail, which acknowledges the message for the session folder.
 * Rows of type 2 or 16 that carry an attachment open the message caption through openUrl. The
 * activity passed in must also implement RequestProcessor, which receives the acknowledgement
 * response.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.R;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.FileItem;
import unnamed.Folder;
import unnamed.RequestProcessor;

public final class FeedAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns only this value, so onCreateViewHolder and onBindViewHolder always
     * take this branch.
     */
    private static final int ITEM_VIEW_TYPE = 1;

    /**
     * setItems posts updates through this view, and ItemsUpdateRunnable checks its
     * isComputingLayout before touching items.
     */
    EmptyRecyclerView recyclerView;
    Activity activity;
    /**
     * Holds the same object as activity; ItemClickListener5 hides the keyboard through it.
     */
    protected Activity baseActivity;

    /**
     * Its name is the first argument to acknowledgeMessage in openItemDetail.
     */
    protected Folder session;

    /**
     * Although typed as FileItem, onBindViewHolder casts each element to ChatMessage, so every
     * element must be a ChatMessage or binding throws.
     */
    protected ArrayList<FileItem> items = new ArrayList<>();
    private LoadMoreListener emptyState;
    private LayoutInflater inflater;
    protected RequestProcessor callback;

    public FeedAdapter2(Activity context, EmptyRecyclerView recyclerView,
                        Folder session) {
        this.activity = context;
        baseActivity = activity;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.session = session;
        this.recyclerView = recyclerView;
        // The cast throws ClassCastException during construction if the activity does not
        // implement RequestProcessor.
        callback = (RequestProcessor) context;
    }

    private int itemCount() {
        return this.items.size();
    }

    public final void setItems(final ArrayList<ChatMessage> newItems) {
        if (newItems != null) {
            // Posting defers the swap to the view's message queue instead of changing items at
            // once; a null list is ignored and the current rows stay.
            recyclerView.post(new ItemsUpdateRunnable(this, newItems));
        }
    }

    private FileItem getItem(int position) {
        // A position equal to or past the size returns null.
        if (items != null && position < items.size()) {
            return this.items.get(position);
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_VIEW_TYPE:
                // attachToRoot is false because RecyclerView adds the row itself; the parent is
                // passed only so the row's layout params are resolved.
                View rootView = inflater.inflate(activity.getResources().getLayout(R.layout.feed_item2), parent, false);
                return new FeedViewHolder2(rootView);
        }
        // Unreachable with the current getItemViewType, since no other view type is produced.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case ITEM_VIEW_TYPE:
                FeedViewHolder2 feedViewHolder = (FeedViewHolder2) holder;
                final ChatMessage chatMessage = (ChatMessage) items.get(position);
                // Without a userId the avatar falls to the else branch, which clears both
                // placeholder and image so a recycled row does not keep a previous avatar.
                if (chatMessage.userId != null) {
                    Colleague colleague = ColleagueCache.getInstance().getColleague(chatMessage.userId);
                    SimpleDraweeView avatarImage = feedViewHolder.avatar;
                    if (colleague == null) {
                        // A colleague missing from the cache is built from the message's userId
                        // and senderName and stored, so later binds of the same sender take the
                        // cached branch.
                        Colleague temp = new Colleague(chatMessage.userId, chatMessage.senderName);
                        ColleagueCache.getInstance().putByJid(temp);
                        avatarImage.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContactDefault(activity, temp));
                        if (chatMessage.avatarUrl != null) {
                            if (!Utility.isDefaultImage(chatMessage.avatarUrl)) {
                                // Spaces are encoded and written back to the message, for example
                                // "my pic.png" becomes "my%20pic.png"; a later bind finds no
                                // spaces left to replace.
                                chatMessage.avatarUrl = chatMessage.avatarUrl.replaceAll(" ", "%20");
                                avatarImage.setImageURI(Uri.parse(chatMessage.avatarUrl));
                            } else {
                                avatarImage.setImageURI(Uri.EMPTY);
                            }
                        } else {
                            avatarImage.setImageURI(Uri.EMPTY);
                        }
                    } else {
                        avatarImage.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContactDefault(activity, colleague));
                        // A deleted colleague shows only the default placeholder, even when the
                        // message has an avatar URL.
                        if (!colleague.isDeleted) {
                            if (chatMessage.avatarUrl != null && !Utility.isDefaultImage(chatMessage.avatarUrl)) {
                                avatarImage.setImageURI(Uri.parse(chatMessage.avatarUrl.replaceAll(" ", "%20")));
                            } else {
                                avatarImage.setImageURI(Uri.EMPTY);
                            }
                        } else {
                            avatarImage.setImageURI(Uri.EMPTY);
                        }
                    }
                } else {
                    feedViewHolder.avatar.getHierarchy().setPlaceholderImage(null);
                    feedViewHolder.avatar.setImageURI(Uri.EMPTY);
                }
                String titleText = "";
                // The title is the sender's first word: "Ann Lee" gives "Ann", a name without
                // spaces is used whole, and a null or empty name gives the someone_else string.
                if (chatMessage.senderName != null && chatMessage.senderName.length() != 0) {
                    int spaceIndex = chatMessage.senderName.indexOf(" ");
                    String subject = "";
                    if (spaceIndex != -1) {
                        subject = chatMessage.senderName.substring(0, spaceIndex);
                    } else {
                        subject = chatMessage.senderName;
                    }
                    titleText = subject;
                } else {
                    titleText = activity.getString(R.string.someone_else);
                }
                feedViewHolder.titleText.setText(titleText);
                // The message's toString text is unescaped first and then parsed as HTML, so
                // escaped markup ends up rendered as styled text.
                String content = Utility.unescapeHtml2(chatMessage.toString());
                feedViewHolder.contentText.setText(Html.fromHtml(content));
                feedViewHolder.dateText.setText(DateTimeUtils.formatTimeOrDate(chatMessage.timestamp));

                // ItemClickListener5 reads the message back from this tag.
                feedViewHolder.itemContainer.setTag(chatMessage);
                // Clears the spinner and selected highlight that ItemClickListener5 may have left
                // on a recycled holder.
                feedViewHolder.progressBar.setVisibility(View.GONE);
                feedViewHolder.highlightContainer.setBackgroundColor(activity.getResources().getColor(R.color.feed_item_background));
                feedViewHolder.highlightContainer.setAlpha(1f);

                feedViewHolder.itemContainer.setOnClickListener(new ItemClickListener5(this, feedViewHolder));
                // Types 2 and 16 differ only in the listener class; both tag the row with the
                // message and open its caption on tap.
                if (chatMessage.messageType == 2 && chatMessage.attachment != null) {
                    feedViewHolder.actionText.setVisibility(View.VISIBLE);
                    feedViewHolder.actionText.setText(chatMessage.attachment.title );
                    feedViewHolder.rootView.setTag(chatMessage);
                    feedViewHolder.rootView.setOnClickListener(new UrlClickListener(this));
                    feedViewHolder.contentText.setLinkTextColor(activity.getResources().getColor(R.color.feed_link_highlight));
                } else if (chatMessage.messageType == 16 && chatMessage.attachment != null) {
                    feedViewHolder.contentText.setLinkTextColor(activity.getResources().getColor(R.color.feed_link_highlight));
                    feedViewHolder.actionText.setVisibility(View.VISIBLE);
                    feedViewHolder.actionText.setText(chatMessage.attachment.title);
                    feedViewHolder.rootView.setTag(chatMessage);
                    feedViewHolder.rootView.setOnClickListener(new UrlTagClickListener(this));
                } else {
                    feedViewHolder.contentText.setLinkTextColor(activity.getResources().getColor(R.color.feed_link_default));
                    feedViewHolder.rootView.setOnClickListener(null);
                    feedViewHolder.actionText.setVisibility(View.GONE);
                    Linkify.addLinks(feedViewHolder.contentText, Linkify.ALL);
                }
        }
    }

    void openItemDetail(ChatMessage fileItem) {
        // Passes an empty string as the third argument; the result is delivered to the activity
        // through callback.
        RequestUtility.acknowledgeMessage(session.name, fileItem, "", callback);
    }

    private static void setFormattedTime(TextView dateText, long timeStamp) {
        dateText.setText(DateTimeUtils.formatTimeOrDate(timeStamp));
    }

    private void loadThumbnail(ChatMessage chatMessage, SimpleDraweeView avatarImage, Colleague colleague) {
        if (colleague == null) {
            Colleague temp = new Colleague(chatMessage.userId, chatMessage.senderName);
            ColleagueCache.getInstance().putByJid(temp);
            avatarImage.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContactDefault(activity, temp));
            if (chatMessage.avatarUrl != null) {
                if (!Utility.isDefaultImage(chatMessage.avatarUrl)) {
                    chatMessage.avatarUrl = chatMessage.avatarUrl.replaceAll(" ", "%20");
                    avatarImage.setImageURI(Uri.parse(chatMessage.avatarUrl));
                } else {
                    avatarImage.setImageURI(Uri.EMPTY);
                }
            } else {
                avatarImage.setImageURI(Uri.EMPTY);
            }
        } else {
            avatarImage.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContactDefault(activity, colleague));
            if (!colleague.isDeleted) {
                if (colleague.email != null) {
                    avatarImage.setImageURI(Uri.parse(colleague.email.replaceAll(" ", "%20")));
                } else {
                    avatarImage.setImageURI(Uri.EMPTY);
                }
            } else {
                avatarImage.setImageURI(Uri.EMPTY);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when the list changes; out-of-range
        // positions give 0.
        if (items != null && position < items.size()) {
            return position;
        }
        return 0;
    }

    void openUrl(String itemUrl) {
        // Uri.parse throws on a null caption, and startActivity throws ActivityNotFoundException
        // if no installed app can view the URI.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(itemUrl));
        activity.startActivity(browserIntent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE;
    }
}
