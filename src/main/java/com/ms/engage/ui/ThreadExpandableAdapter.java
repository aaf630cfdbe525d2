/*
 * Shows a feed's messages in an expandable list, one group per key taken from the feed's mentions
 * list, with each header showing the group's child count and its share of the feed's vote total.
 * The constructor copies the keyed message map into a TreeMap. setSelectedId then loads the feed,
 * the list-feed flag, the vote total and the ordered group keys, which every other method reads.
 * Until it runs, groupKeys is empty, so getGroupCount returns 0 and no rows are drawn.
 * getChildView inflates or reuses a ViewHolder and runs the bind helpers in a fixed order. The
 * reply block there reads the header-row visibility that bindActionButtons has just set.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ColorIds;
import com.ms.engage.DrawableIds;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.TextLinkUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ViewPressEffects;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.ColleagueCache;
import unnamed.Colleague;
import unnamed.FeedManager;
import unnamed.LabelStrings;
import unnamed.Message2;
import unnamed.MessageItem;

/**
 * Expandable list adapter that shows messages grouped by key, with each group's
 * share of the feed's vote counts in its header.
 * <p>
 * Caller must invoke {@link #setSelectedId(String)} before the list becomes visible
 * to populate the group keys and vote counts.
 * </p>
 */
public final class ThreadExpandableAdapter extends BaseExpandableListAdapter {
    /** The feed looked up in {@link #setSelectedId(String)}. */
    MessageItem feed;
    /** Sum of all vote counts of the feed. */
    private int totalCount;
    /** Sorted map of group keys -> child messages. */
    private TreeMap<String, Vector<Message2>> itemsByGroup = null;
    /** Weak reference to the host Activity. */
    WeakReference<Activity> activityRef = null;
    /** The ID of the feed shown by this adapter. */
    String selectedId = "";
    /** Set in {@link #setSelectedId} if the feed is a list-type feed (LST, no viewType). */
    private boolean isListFeed = false;
    /** Like icon size in px for 20dp; computed in the constructor. */
    private int avatarSize = 20;
    /**
     * Layout resource inflated for each new child row in getChildView; reused rows keep the layout
     * they were inflated with.
     */
    private final int childLayoutRes;
    /**
     * Passed unchanged to Utility.bindAttachments for every row that has attachments.
     */
    private final Handler handler;
    /** Soft reference to the context. */
    final SoftReference<Context> contextRef;
    /** Cached LayoutInflater. */
    private LayoutInflater inflater;
    /** Ordered list of group keys from feed.mentions; set via {@link #setSelectedId(String)}. */
    private ArrayList<String> groupKeys = new ArrayList<>();

    /**
     * Copies the incoming map into a TreeMap, but display order comes from groupKeys, not from the
     * TreeMap's key order. Lookups are by key only. avatarSize is the pixel size of 20dp as
     * returned by Utility.dpToPx. It is later used as the fixed width and height of the non-reply
     * like icon. The inflater comes from the context argument, not from the activity.
     */
    public ThreadExpandableAdapter(
            Activity activity,
            Context context,
            int childLayout,
            HashMap<String, Vector<Message2>> items,
            Handler handler) {
        childLayoutRes = childLayout;
        contextRef = new SoftReference<>(context);
        this.activityRef = new WeakReference<>(activity);
        itemsByGroup = new TreeMap<>(items);
        this.handler = handler;
        avatarSize = Utility.dpToPx(20, activity);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions (see getGroupId and getChildId), so they are not declared
        // stable.
        return false;
    }

    @Override
    public long getChildId(int i, int j) {
        // Returns only the child's position within its group, ignoring the group position.
        return j;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public boolean isChildSelectable(int i, int j) {
        return true;
    }

    /**
     * Sets the feed ID and populates the vote totals and group keys from that feed.
     * Must be called before any group/child views are rendered.
     *
     * @param pfeedid the ID of the thread/feed to load
     */
    public final void setSelectedId(String pfeedid) {
        // The lines after the flag check read feed.voteCounts and feed.mentions directly. The ID
        // must therefore resolve through FeedManager.findFeed to a non-null feed. Calling this
        // again fully replaces the vote total and the group keys.
        selectedId = pfeedid;
        FeedManager.getInstance();
        feed = FeedManager.findFeed(selectedId);

        // Determine if this is a list-type feed
        if (feed != null && feed.type != null && feed.type.equals("LST") && (feed.viewType == null || feed.viewType.length() == 0)) {
            // For example, type "LST" with a null or empty viewType gives true, while "LST" with
            // viewType "O" gives false. The flag later hides badge rows, the own-message name text
            // and the reply controls in child rows.
            isListFeed = true;
        } else {
            isListFeed = false;
        }

        // Pre-compute vote totals from the feed.voteCounts map
        totalCount = 0;
        // totalCount is reset to 0 first, so repeated calls do not accumulate. Example: voteCounts
        // {0:3, 1:5, 2:2} gives 10. This is the denominator of every header percentage in
        // getGroupView.
        for (Map.Entry<Integer, Integer> entry : feed.voteCounts.entrySet()) {
            totalCount += (int) entry.getValue();
        }

        // Populate group keys from feed.mentions
        groupKeys.clear();
        // groupKeys was cleared just before, and keys keep the order of feed.mentions, which
        // becomes the group order on screen.
        groupKeys.addAll(feed.mentions);
        // Only a four-entry mentions list with an empty first entry loses that entry. Example:
        // ["", "A", "B", "C"] becomes [A, B, C], and getGroupView then shifts its voteCounts index
        // by one to stay aligned. Lists of other sizes keep any empty key as a group.
        if (feed.mentions.size() == 4 && feed.mentions.get(0).isEmpty()) groupKeys.remove(0);
    }

    // ---- ViewHolder inner class ----

    /**
     * Holds cached view references for a single child row.
     */
    private static class ViewHolder {
        TextView titleText;
        TextView subtitleText;
        TextView timeText;
        /**
         * Holds the view with id ViewIds.attachmentLayout, which getChildView passes to
         * bindAttachments.
         */
        LinearLayout likeRow;

        LinearLayout shareRow;
        LinearLayout moreRow;
        TextView countText;
        TextView dateText;
        TextView statusText;
        /**
         * Holds the ViewIds.actionLabel view found from the whole row. bindChildBadges separately
         * looks up that same id inside shareRow.
         */
        TextView headerText;
        LinearLayout headerRow;
        TextView nameText;
        TextView detailText;
        LinearLayout actionRow;
        LinearLayout footerRow;
        ImageView iconView;
    }

    // ---- Extracted helper methods ----

    /**
     * Binds the sender name text with clickable links.
     */
    private void bindMessageText(TextView textView, int groupPosition, int childPosition) {
        // Resolves the message through the group key and then the child index. Link clicks only
        // work because the movement method is set after the spannable text.
        textView.setText(
                TextLinkUtils.toSpannableWithLinks(itemsByGroup.get(groupKeys.get(groupPosition)).get(childPosition).formattedName));
        textView.setLinksClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows the icon for posted items.
     */
    private void bindHighlight(ViewHolder viewHolder, int groupPosition, int childPosition) {
        // Both branches set visibility explicitly, because a recycled row may still show the icon
        // from the message it displayed before.
        if (itemsByGroup.get(groupKeys.get(groupPosition)).get(childPosition).isPosted) {
            viewHolder.iconView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds like/reply badges for a child message.
     */
    private void bindChildBadges(int groupPosition, ViewHolder viewHolder, int childPosition) {
        // The like count view is looked up inside actionRow on every bind. The guards skip all
        // work for group position -1, an empty map, or a position not below the map's size.
        TextView likeText = viewHolder.actionRow.findViewById(ViewIds.likeCountText);
        if (groupPosition != -1 && itemsByGroup.size() != 0) {
            if (groupPosition < itemsByGroup.size()) {
                Message2 currentItem = itemsByGroup.get(groupKeys.get(groupPosition)).get(childPosition);
                int lineCount = currentItem.lineCount;
                // The share row is hidden when the item is locally changed, or when it is type 1
                // and selected. Example: typeCode 2 with isSelected true still shows the row,
                // labelled with the comment string.
                if (!currentItem.isLocalChanged && (currentItem.typeCode != 1 || !currentItem.isSelected)) {
                    viewHolder.shareRow.setVisibility(View.VISIBLE);
                    TextView shareText = viewHolder.shareRow.findViewById(ViewIds.actionLabel);
                    shareText.setVisibility(View.VISIBLE);
                    if (currentItem.typeCode == 1) {
                        shareText.setText(StringIds.replyLabel);
                    } else {
                        shareText.setText(StringIds.commentLabel);
                    }
                    // The tag stores the label's resolved display text rather than its string
                    // resource id.
                    shareText.setTag(shareText.getText().toString());
                } else {
                    viewHolder.shareRow.setVisibility(View.GONE);
                }
                // lineCount is the like count shown in the badge. A value of 0 or less hides the
                // whole action row.
                if (lineCount > 0) {
                    viewHolder.actionRow.setVisibility(View.VISIBLE);
                    likeText.setText(String.valueOf(lineCount));
                    ViewPressEffects.attach(viewHolder.actionRow);
                    ImageView likeIcon = viewHolder.actionRow.findViewById(ViewIds.likeIcon);
                    // Type 1 items get the reply icon at wrap-content size and a replyLabel tag.
                    // Other items get the comment icon at a fixed avatarSize square and a null
                    // tag, which clears any tag left by a recycled row.
                    if (currentItem.typeCode == 1) {
                        viewHolder.actionRow.setTag(StringIds.replyLabel);
                        likeIcon.setImageResource(DrawableIds.replyLikeIcon);
                        LinearLayout.LayoutParams likeIconLp = (LinearLayout.LayoutParams) likeIcon.getLayoutParams();
                        likeIconLp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        likeIconLp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        likeIcon.setLayoutParams(likeIconLp);
                    } else {
                        viewHolder.actionRow.setTag(null);
                        likeIcon.setImageResource(DrawableIds.commentLikeIcon);
                        LinearLayout.LayoutParams likeIconLp = (LinearLayout.LayoutParams) likeIcon.getLayoutParams();
                        likeIconLp.height = avatarSize;
                        likeIconLp.width = avatarSize;
                        likeIcon.setLayoutParams(likeIconLp);
                    }
                    // A new listener is created on each bind, so it holds the current item rather
                    // than the one this recycled row showed earlier.
                    LikeMembersClickListener likeMembersClickListener =
                            new LikeMembersClickListener(this, currentItem);
                    viewHolder.actionRow.setOnClickListener(likeMembersClickListener);
                } else {
                    viewHolder.actionRow.setVisibility(View.GONE);
                }
                // For type 1 items, subType is shown as the comment count in the footer, which is
                // hidden when the count is 0 or less. The footer gets its own listener for the
                // same item.
                if (currentItem.typeCode == 1) {
                    TextView commentCountText = viewHolder.footerRow.findViewById(ViewIds.commentCountText);
                    int commentCount = currentItem.subType;
                    if (commentCount > 0) {
                        viewHolder.footerRow.setVisibility(View.VISIBLE);
                        commentCountText.setText(String.valueOf(commentCount));
                        ViewPressEffects.attach(viewHolder.footerRow);
                        viewHolder.footerRow.setOnClickListener(new LikeMembersDefaultClickListener(this, currentItem));
                    } else {
                        viewHolder.footerRow.setVisibility(View.GONE);
                    }
                    ImageView commentActionMoreIcon = viewHolder.moreRow.findViewById(ViewIds.moreIcon);
                    // Hidden only for others' changed/selected items in a feed owned by someone else
                    if (currentItem.isLocalChanged || currentItem.isSelected) {
                        if (!currentItem.senderName.equalsIgnoreCase(Engage.felixId)) {
                            FeedManager.getInstance();
                            // The feed is looked up again here, and the local variable shadows the
                            // field. If no feed is found, the icon is shown. When the icon is
                            // shown, the item is set as its tag.
                            if (FeedManager.findFeed(selectedId) != null) {
                                FeedManager.getInstance();
                                final var feed = FeedManager.findFeed(selectedId);
                                if (feed.memberId.equalsIgnoreCase(Engage.felixId)) {
                                    commentActionMoreIcon.setVisibility(View.VISIBLE);
                                    commentActionMoreIcon.setTag(currentItem);
                                } else {
                                    commentActionMoreIcon.setVisibility(View.GONE);
                                }
                            } else {
                                commentActionMoreIcon.setVisibility(View.VISIBLE);
                                commentActionMoreIcon.setTag(currentItem);
                            }
                        } else {
                            commentActionMoreIcon.setVisibility(View.VISIBLE);
                            commentActionMoreIcon.setTag(currentItem);
                        }
                    } else {
                        commentActionMoreIcon.setVisibility(View.VISIBLE);
                        commentActionMoreIcon.setTag(currentItem);
                    }
                } else {
                    // Non-reply items never show the footer or the more icon.
                    viewHolder.footerRow.setVisibility(View.GONE);
                    viewHolder.moreRow.findViewById(ViewIds.moreIcon).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Binds the action buttons shown for the current user's messages.
     */
    private void bindActionButtons(int groupPosition, ViewHolder viewHolder, int childPosition) {
        // The message is fetched without the position guards the other helpers use. With edit
        // permission and an unmuted message from the current user, the header row is shown. The
        // name text is added only when the item is neither locally changed nor selected and the
        // feed is not a list feed. detailText is hidden here only in the muted branch; otherwise
        // getChildView decides it next.
        Message2 currentItem = itemsByGroup.get(groupKeys.get(groupPosition)).get(childPosition);
        if (Utility.canEditSettings(contextRef.get())) {
            if (!currentItem.isMuted) {
                // The sender comparison here is case-sensitive, while bindChildBadges compares the
                // same fields ignoring case.
                if (currentItem.senderName.equals(Engage.felixId)) {
                    viewHolder.headerRow.setVisibility(View.VISIBLE);
                    if (!currentItem.isLocalChanged && !currentItem.isSelected && !isListFeed) {
                        viewHolder.nameText.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.nameText.setVisibility(View.GONE);
                    }
                    // The count view carries the message as its tag, for use by whatever handles
                    // its clicks.
                    viewHolder.countText.setTag(currentItem);
                } else {
                    viewHolder.nameText.setVisibility(View.GONE);
                    viewHolder.headerRow.setVisibility(View.GONE);
                }
            } else {
                viewHolder.nameText.setVisibility(View.GONE);
                viewHolder.detailText.setVisibility(View.GONE);
                viewHolder.headerRow.setVisibility(View.GONE);
            }
        } else {
            viewHolder.nameText.setVisibility(View.GONE);
            viewHolder.headerRow.setVisibility(View.GONE);
        }
    }

    /**
     * Binds message body text with link replacement.
     */
    private void bindBody(TextView messageBodyText, int groupPosition, int childPosition) {
        // The guards mirror bindChildBadges. Leading and trailing whitespace is trimmed, and a
        // blank result hides the body view.
        if (groupPosition != -1 && itemsByGroup.size() != 0) {
            if (groupPosition < itemsByGroup.size()) {
                Message2 messageItem = itemsByGroup.get(groupKeys.get(groupPosition)).get(childPosition);
                String personDetailText = messageItem.formattedText;
                personDetailText = personDetailText.trim();
                if (personDetailText.isEmpty()) {
                    messageBodyText.setVisibility(View.GONE);
                } else {
                    messageBodyText.setVisibility(View.VISIBLE);
                    String message = personDetailText;
                    // Escaped angle brackets are restored only for text containing site-page
                    // paths, so Html.fromHtml sees real tags there.
                    if (message.contains("/sites/site_pages/") && (message.contains("&gt;") || message.contains("&lt;"))) {
                        message = message.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
                    }
                    // Ordinary bodies are rendered as HTML and then passed to
                    // Utility.linkifyMentions. Text containing view_revision takes the rewrite
                    // branch instead, which does not call linkifyMentions.
                    if (!message.contains("/view_revision") && !message.contains("/mobile/wikis/view_revision")) {
                        messageBodyText.setText(Html.fromHtml(message));
                        Utility.linkifyMentions(
                                messageBodyText,
                                activityRef.get(),
                                true);
                    } else {
                        // Rewrite revision links to the in-app scheme
                        if (message.contains("&gt;") || message.contains("&lt;"))
                            message = message.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
                        // Example: "x/user/a/view_revision?k=update_changes" first becomes
                        // "x/mobile/a/view_revision?k=update_changes". The substring from
                        // "/mobile" to the first "?" ("/mobile/a/view_revision") is then replaced
                        // by "/mobile/wikis/view_revision", and "update_changes" becomes
                        // "web_part". The substring call needs a "/mobile" with a "?" after it.
                        if (message.contains("/user"))
                            message = message.replace("/user", "/mobile");
                        else if (message.contains("mlink"))
                            message = message.replace("mlink", "/mobile");
                        String sub = message.substring(message.indexOf("/mobile"), message.indexOf("?"));
                        message = message.replace(sub, "/mobile/wikis/view_revision");
                        // After this replacement, https links carry the engageschemea scheme in
                        // the rendered HTML.
                        if (message.contains("https://"))
                            message = message.replace("https://", "engageschemea://");
                        message = message.replace("update_changes", "web_part");
                        messageBodyText.setText(Html.fromHtml(message));
                        messageBodyText.setLinksClickable(true);
                    }
                    // Set in both branches so links in either form of the body respond to taps.
                    messageBodyText.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }

    /**
     * Binds relative date display for a child message.
     */
    private void bindDate(TextView dateText, int groupPosition, int childPosition) {
        // The message is fetched before the guards. An unparsable displayTime falls back to
        // System.currentTimeMillis(), so the row is dated as the current time instead of failing.
        Message2 currentItem = itemsByGroup.get(groupKeys.get(groupPosition)).get(childPosition);
        if (groupPosition != -1 && itemsByGroup.size() != 0) {
            if (groupPosition < itemsByGroup.size()) {
                String value = currentItem.displayTime;
                long l = 0;
                try {
                    l = Long.parseLong(value);
                } catch (Exception e) {
                    l = System.currentTimeMillis();
                }
                String timestamp = DateTimeUtils.getRelativeTime(l);
                // A non-blank folderId appends the text from Utility.getPrefixedText. Only if the
                // combined string is still blank is the folderPrefix string plus the id added.
                // Example: empty time and empty prefixed text give " <folderPrefix> <folderId>".
                if (currentItem.folderId != null && currentItem.folderId.trim().length() != 0) {
                    timestamp = timestamp + Utility.getPrefixedText(contextRef.get(), currentItem.folderId);
                    if (timestamp.trim().length() == 0) {
                        timestamp = timestamp + " " + contextRef.get().getString(StringIds.folderPrefix) + " " + currentItem.folderId;
                    }
                }
                // Archived items get " . " followed by the archived label after the time text.
                dateText.setText(currentItem.isArchived ? timestamp + " . " + contextRef.get().getResources().getString(StringIds.archivedLabel) : timestamp);
            }
        }
    }

    /**
     * Binds file attachments to the attachment layout.
     */
    private void bindAttachments(LinearLayout attachmentLayout, int groupPosition, int childPosition) {
        // The layout is shown and filled by Utility.bindAttachments only when the message has at
        // least one attachment. Otherwise it is hidden, clearing content from a recycled row.
        Message2 currentItem = itemsByGroup.get(groupKeys.get(groupPosition)).get(childPosition);
        if (currentItem.attachments.size() > 0 || groupPosition == -1) {
            attachmentLayout.setVisibility(View.VISIBLE);
            Utility.bindAttachments(
                    attachmentLayout,
                    currentItem,
                    activityRef.get(),
                    handler,
                    selectedId,
                    null);
        } else {
            attachmentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds sender photo with colleague lookup and click listeners.
     */
    private void bindAvatar(View convertView, int groupPosition, int childPosition) {
        // The press effect is attached before the guards, so it applies even when nothing else is
        // bound. This guard checks groupKeys.size(), unlike the map-size checks in the other
        // helpers.
        SimpleDraweeView senderPhoto = convertView.findViewById(ViewIds.senderPhoto);
        ViewPressEffects.attach(senderPhoto);
        if (groupPosition != -1 && itemsByGroup.size() != 0) {
            if (groupPosition < groupKeys.size()) {
                Message2 currentItem = itemsByGroup.get(groupKeys.get(groupPosition)).get(childPosition);
                ColleagueCache.getInstance();
                Colleague sender = ColleagueCache.getColleague(currentItem.senderName);
                if (sender == null) {
                    // Unknown sender: cache a minimal colleague built from the message
                    sender = new Colleague(currentItem.senderName, currentItem.feedId);
                    // The minimal colleague uses the message's uuid as its email. That is the same
                    // value later loaded as the photo URI, and isDefaultImage on it decides
                    // isDeleted.
                    sender.sourceType = 1;
                    sender.sourceName = "";
                    sender.firstName = "";
                    sender.email = currentItem.uuid;
                    sender.photo = null;
                    ColleagueCache.getInstance();
                    ColleagueCache.addToCache(sender);
                    sender.isDeleted = Utility.isDefaultImage(sender.email);
                }
                senderPhoto.setVisibility(View.VISIBLE);
                // Photo shape 2 turns the photo into a circle, but only when the hierarchy already
                // has rounding parameters to modify.
                if (Utility.getPhotoShape(contextRef.get()) == 2) {
                    RoundingParams roundingParams = senderPhoto.getHierarchy().getRoundingParams();
                    if (roundingParams != null) {
                        roundingParams.setRoundAsCircle(true);
                        senderPhoto.getHierarchy().setRoundingParams(roundingParams);
                    }
                }
                // The placeholder is set before the URI, so the contact avatar shows while the
                // image loads and whenever the URI is empty.
                senderPhoto.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), sender));
                if (!sender.isDeleted) {
                    // Spaces are encoded as %20 before parsing. A null uuid or a deleted sender
                    // sets Uri.EMPTY, which replaces any image left by a recycled row.
                    if (currentItem.uuid != null)
                        senderPhoto.setImageURI(Uri.parse(currentItem.uuid.replaceAll(" ", "%20")));
                    else
                        senderPhoto.setImageURI(Uri.EMPTY);
                } else {
                    senderPhoto.setImageURI(Uri.EMPTY);
                }
                CommentActionClickListener2 commentActionclickListener = new CommentActionClickListener2(this, currentItem);
                senderPhoto.setOnClickListener(commentActionclickListener);
                ImageView likeAnimation = convertView.findViewById(ViewIds.likeAnimation);
                // The like animation view is visible only for type 1 items that are expanded.
                if (currentItem.typeCode == 1) {
                    if (currentItem.isExpanded) {
                        likeAnimation.setVisibility(View.VISIBLE);
                    } else {
                        likeAnimation.setVisibility(View.GONE);
                    }
                } else {
                    likeAnimation.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Opens the colleague or self profile view for the clicked avatar.
     *
     * @param p_name the sender's profile ID
     */
    void openProfile(String p_name) {
        // Does nothing when the loaded feed has typeIndex 18. A null feed still opens a profile.
        // The current user's ID opens the self profile and any other ID opens the colleague
        // profile. When profiles are disabled, no intent is built and nothing starts.
        if (feed == null || feed.typeIndex != 18) {
            ChatDataManager.getInstance();
            contextRef.get();
            ChatDataManager.initFeedsIfNeeded();
            Intent profileIntent = null;
            if (p_name.equals(Engage.felixId)) {
                if (!Engage.isProfileDisabled)
                    profileIntent = new Intent(activityRef.get(), SelfProfileView.class);
            } else {
                if (!Engage.isProfileDisabled)
                    profileIntent = new Intent(activityRef.get(), ColleagueProfileView.class);
            }
            if (profileIntent != null) {
                profileIntent.putExtra("felixId", p_name);
                profileIntent.putExtra("following", "");
                profileIntent.putExtra("currentTabNumber", 1);
                // isNavigating is set on the host before startActivity, only when the host is a
                // BaseActivity.
                if (activityRef.get() instanceof BaseActivity) ((BaseActivity) activityRef.get()).isNavigating = true;
                activityRef.get().startActivity(profileIntent);
            }
        }
    }

    @Override
    public int getGroupCount() {
        // Returns 0 until setSelectedId has filled groupKeys.
        return groupKeys.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each key in groupKeys must have an entry in itemsByGroup, since the Vector's size is
        // read directly.
        return itemsByGroup.get(groupKeys.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return itemsByGroup.get(groupKeys.get(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return itemsByGroup.get(groupKeys.get(groupPosition)).get(childPosition);
    }

    // ---- TextPairHolder for group header views ----

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, @SuppressWarnings("NullableProblems") ViewGroup parent) {
        // Reuses the TextPairHolder stored as the header view's tag, and inflates a new header
        // only when no view is recycled.
        TextPairHolder groupHolder;
        if (convertView == null) {
            groupHolder = new TextPairHolder();
            convertView = inflater.inflate(ResourceIds.groupHeader, parent, false);
            groupHolder.titleView = convertView.findViewById(ViewIds.groupTitle);
            groupHolder.subtitleView = convertView.findViewById(ViewIds.groupCount);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (TextPairHolder) convertView.getTag();
        }
        // A non-empty key is wrapped as a space plus a quoted key. A null or empty key passes ""
        // as the second format argument.
        String s = groupKeys.get(groupPosition);
        String s1 = "";
        if (s != null && !s.isEmpty())
            s1 = " \"" + s + "\"";
        groupHolder.titleView.setText(Html.fromHtml(String.format(contextRef.get().getString(StringIds.groupTitleFormat), LabelStrings.colleaguePlural, s1)));
        // If first group mention is empty-string, the real voted option is at voteCounts[i+1]
        int idx = groupPosition;
        // Example: with mentions ["", "A", "B", "C"], group 0 ("A") reads voteCounts.get(1).
        if (feed.mentions.size() == 4 && feed.mentions.get(0).isEmpty()) {
            idx++;
        }
        Integer itemVoteCount = feed.voteCounts.get(idx);
        float itemVoteCountFloat = itemVoteCount != null ? itemVoteCount : 0;
        // Example: 3 votes of a total of 10 gives 30.0, shown as "[30 %]". A missing count counts
        // as 0. With totalCount 0, the float division 0/0 gives NaN, and Math.round(NaN) returns
        // 0.
        float total = itemVoteCountFloat * (float) 100 / (float) totalCount;
        // Shows the group's child count in bold, followed by the rounded vote percentage in
        // brackets.
        groupHolder.subtitleView.setText(Html.fromHtml("   <b> " + String.valueOf(itemsByGroup.get(groupKeys.get(groupPosition)).size()) + "</b> [" + Math.round(total) + " %]"));
        return convertView;
    }

    // ---- ViewHolder for child views ----

    /**
     * Binds a child message row, reusing the {@link ViewHolder} cached on the convert view.
     */
    @Override
    public View getChildView(final int itemPosition, final int itemPosition2, final boolean isLastChild, View convertView, ViewGroup parent) {
        // Every view reference is looked up once when a row is inflated. Recycled rows get the
        // holder back from the view's tag.
        ViewHolder messageListeners;
        if (convertView == null) {
            messageListeners = new ViewHolder();
            convertView = inflater.inflate(childLayoutRes, parent, false);
            messageListeners.titleText = convertView.findViewById(ViewIds.childTitle);
            messageListeners.subtitleText = convertView.findViewById(ViewIds.childBody);
            messageListeners.timeText = convertView.findViewById(ViewIds.childTime);
            messageListeners.likeRow = convertView.findViewById(ViewIds.attachmentLayout);
            messageListeners.shareRow = convertView.findViewById(ViewIds.shareRow);
            messageListeners.moreRow = convertView.findViewById(ViewIds.moreRow);
            messageListeners.countText = convertView.findViewById(ViewIds.countText);
            messageListeners.dateText = convertView.findViewById(ViewIds.dateText);
            messageListeners.statusText = convertView.findViewById(ViewIds.statusText);
            messageListeners.headerText = convertView.findViewById(ViewIds.actionLabel);
            messageListeners.headerRow = convertView.findViewById(ViewIds.headerRow);
            messageListeners.nameText = convertView.findViewById(ViewIds.nameText);
            messageListeners.detailText = convertView.findViewById(ViewIds.detailText);
            messageListeners.actionRow = convertView.findViewById(ViewIds.actionRow);
            messageListeners.footerRow = convertView.findViewById(ViewIds.footerRow);
            messageListeners.iconView = convertView.findViewById(ViewIds.iconView);
            convertView.setTag(messageListeners);
        } else {
            messageListeners = (ViewHolder) convertView.getTag();
        }
        Message2 msgItemTmp = itemsByGroup.get(groupKeys.get(itemPosition)).get(itemPosition2);

        // ---- Name display ----
        bindMessageText(messageListeners.titleText, itemPosition, itemPosition2);

        // ---- Body display: text visibility and link replacement ----
        messageListeners.subtitleText.setTag(msgItemTmp);
        // The body view's tag is set to the message before binding, so any click handling on it
        // sees the current item.
        bindBody(messageListeners.subtitleText, itemPosition, itemPosition2);

        // ---- Date and highlight ----
        bindDate(messageListeners.timeText, itemPosition, itemPosition2);
        bindHighlight(messageListeners, itemPosition, itemPosition2);

        // ---- Attachments ----
        bindAttachments(messageListeners.likeRow, itemPosition, itemPosition2);

        // ---- Like badge and action click ----
        if (messageListeners.shareRow != null && messageListeners.moreRow != null && !isListFeed) {
            // Badges are bound only when both rows exist and the feed is not a list feed. List
            // feeds hide the share and more rows instead.
            bindChildBadges(itemPosition, messageListeners, itemPosition2);
        } else if (messageListeners.shareRow != null && messageListeners.moreRow != null) {
            messageListeners.shareRow.setVisibility(View.GONE);
            messageListeners.moreRow.setVisibility(View.GONE);
        }

        // ---- Action buttons for current user ----
        bindActionButtons(itemPosition, messageListeners, itemPosition2);

        // ---- Reply action for top-level messages ----
        if (msgItemTmp.parentId.equals("-1") && !msgItemTmp.isMuted && !isListFeed) {
            // Applies to top-level messages (parentId "-1") that are not muted in non-list feeds.
            // detailText is shown when the item is neither locally changed nor selected, or when
            // headerRow is visible. Because && binds tighter than ||, a selected item with a GONE
            // header stays hidden. headerRow visibility comes from bindActionButtons, which must
            // run first.
            messageListeners.dateText.setVisibility(View.VISIBLE);
            messageListeners.dateText.setTag(msgItemTmp);
            if (!msgItemTmp.isLocalChanged && !msgItemTmp.isSelected || messageListeners.headerRow.getVisibility() != View.GONE) {
                messageListeners.detailText.setVisibility(View.VISIBLE);
            } else {
                messageListeners.detailText.setVisibility(View.GONE);
            }
        } else {
            messageListeners.detailText.setVisibility(View.GONE);
            messageListeners.dateText.setVisibility(View.GONE);
        }

        // ---- Reply count ----
        int replyCount = msgItemTmp.replies.size();
        if (replyCount != 0) {
            messageListeners.statusText.setVisibility(View.VISIBLE);
            // Example: one reply gives "View 1 Reply" and three give "View 3 Replies". The status
            // view is tagged with the message.
            messageListeners.statusText.setText(new StringBuilder("View ").append(replyCount).append(replyCount == 1 ? " Reply" : " Replies").toString());
            messageListeners.statusText.setTag(msgItemTmp);
        } else {
            messageListeners.statusText.setVisibility(View.GONE);
        }

        // ---- Avatar image and sender photo visibility ----
        bindAvatar(convertView, itemPosition, itemPosition2);

        // ---- Archive status and filter handling ----
        FeedManager.getInstance();
        // The feed is looked up again here. A viewType of "O" (any case) hides the whole child
        // footer and skips the filter handling below.
        var fobj = FeedManager.findFeed(selectedId);
        if (fobj != null && fobj.viewType != null && fobj.viewType.equalsIgnoreCase("O")) {
            convertView.findViewById(ViewIds.childFooter).setVisibility(View.GONE);
        } else {
            convertView.findViewById(ViewIds.childFooter).setVisibility(View.VISIBLE);
            View childLayout = convertView.findViewById(ViewIds.childContainer);
            int filterTypeCode = itemsByGroup.get(groupKeys.get(itemPosition)).get(itemPosition2).filterType;
            // A negative filterType greys the row and disables its clickable parts and the row
            // view. Otherwise the background is cleared and everything is re-enabled. The reset is
            // needed because a recycled row may have been disabled.
            if (filterTypeCode < 0) {
                childLayout.setBackgroundResource(ColorIds.disabledBackground);
                messageListeners.countText.setClickable(false);
                messageListeners.subtitleText.setClickable(false);
                messageListeners.shareRow.setClickable(false);
                messageListeners.moreRow.setClickable(false);
                messageListeners.headerText.setClickable(false);
                convertView.setEnabled(false);
            } else {
                childLayout.setBackgroundResource(0);
                messageListeners.countText.setClickable(true);
                messageListeners.subtitleText.setClickable(true);
                messageListeners.shareRow.setClickable(true);
                messageListeners.moreRow.setClickable(true);
                messageListeners.headerText.setClickable(true);
                convertView.setEnabled(true);
            }
        }

        // Returns the same view that was inflated or recycled, now fully bound to this message.
        return convertView;
    }
}
