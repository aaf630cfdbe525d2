/*
 * Renders a feed stream as an expandable list: top-level messages bind through bindPrimaryItem and
 * their children through bindSecondaryItem, and both share the same helpers for text, timestamp,
 * avatar, action row, follow state, count rows, attachments and images. Binding reads adapter
 * state, not just the item: setStreamId fixes the stream snapshot and the listEmpty flag, and
 * setShowExtras and setHideActions change which widgets appear. None of these setters refreshes
 * rows, so call them before setItems or before notifying. Each click is handed to a small listener
 * object that receives this adapter and the item. findItemPosition maps a message id to an adapter
 * position so single rows can be refreshed or removed.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ms.engage.Engage;
import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ViewPressEffects;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.ChildItemHolder;
import unnamed.ChildListItem;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache2;
import unnamed.ExpandableItemAdapter;
import unnamed.FeedManager;
import unnamed.FeedRefreshListener;
import unnamed.ItemIdMapper;
import unnamed.Message2;
import unnamed.MessageItem;
import unnamed.PageItem;
import unnamed.ParentItemHolder;
import unnamed.ParentItemWrapper;

/**
 * Both parents and children come from the vector passed to super and kept in items. The
 * ItemIdMapper side is an identity mapping: getItem boxes the adapter position, and getPosition
 * unboxes it again.
 */
public final class FeedListAdapter2 extends ExpandableItemAdapter implements ItemIdMapper {
    /**
     * Every bind helper calls get() on this reference and uses the result directly, so the context
     * must stay reachable for as long as rows are being bound.
     */
    final SoftReference<Context> contextRef;
    /**
     * Used to start profile screens, linkify mentions, find anchor views and supply the click
     * listener in bindCountView. bindCountView casts the activity to View.OnClickListener, so the
     * activity must implement that interface.
     */
    WeakReference<Activity> activityRef = null;

    /**
     * The same vector reference is handed to the base adapter; setItems replaces both the base
     * list and this field together.
     */
    private Vector<Message2> items = null;

    /**
     * Used to look up the feed in FeedManager while rows bind, and passed to
     * Utility.bindAttachments. It stays empty until setStreamId is called.
     */
    String streamId = "";

    /**
     * True only for a stream of type "LST" with no view type. It hides the action rows and the
     * follow icon, and it changes when the count header and the reply controls appear.
     */
    private boolean listEmpty = false;
    /**
     * Holds pixels once the constructor converts 20 dp. It sizes the like icon and the right
     * padding of the child attachment icons.
     */
    private int iconSize = 20;
    /**
     * Right padding of the parent photo view; the bottom view gets this value plus 10 px.
     */
    private int spacing = 5;
    /**
     * Left indentation (51 dp in pixels) applied to parent rows and their photo and bottom views.
     */
    private final int leftPadding;
    /**
     * When true, profile opening is suppressed and child rows hide their follow, reply, status and
     * large-screen action widgets.
     */
    boolean hideActions = false;
    /**
     * Enables the count header rows and, together with isLargeScreen, the extra vote or delete
     * button.
     */
    private boolean showExtras = false;
    /**
     * Snapshot of the feed taken in setStreamId; it is not refreshed during binding, whereas the
     * view-type check at the end of each bind fetches the feed again.
     */
    MessageItem streamInfo;
    LoadMoreListener selectionListener;
    /**
     * True only when Utility.getDeviceType reports 1.
     */
    boolean isLargeScreen;
    /**
     * ORed with streamInfo.enabled in bindSecondaryItem, so child rows can show reply controls
     * even when the stream snapshot is missing or disabled.
     */
    boolean allowFollowOverride;
    /**
     * When true, muted top-level items still get reply controls.
     */
    private final boolean allowPrivate;
    private final Handler handler;
    final FeedRefreshListener eventListener;
    /**
     * Gates canFollow: with an older server version, follow rights are never granted from
     * moderation.
     */
    boolean isNewServerVersion;

    /**
     * The activity must be non-null, because pixel conversion and the preference read call it
     * directly. The context is kept separately, behind a soft reference.
     */
    public FeedListAdapter2(Activity activity, Context context,
                            FeedRefreshListener eventListener,
                            Vector<Message2> items, Handler handler,
                            boolean allowPrivate, LoadMoreListener selectionListener) {
        super(items);
        this.contextRef = new SoftReference<>(context);
        this.activityRef = new WeakReference<>(activity);
        this.items = items;
        this.eventListener = eventListener;
        this.handler = handler;
        // Dimensions are converted to pixels once here, so every bind reuses the same pixel
        // values.
        iconSize = Utility.dpToPx(20, activity);

        leftPadding = Utility.dpToPx(51, activity);
        spacing = Utility.dpToPx(5, activity);
        this.allowPrivate = allowPrivate;

        // Any device type other than 1 is treated as a normal screen.
        isLargeScreen = (Utility.getDeviceType(context) == 1);
        this.selectionListener = selectionListener;
        // The version is compared part by part, as numbers, against "12.8". A missing preference
        // defaults to "0.0", which is below it, so the older-server behaviour applies until a
        // version is stored.
        isNewServerVersion = Utility.compareVersions(activity.getSharedPreferences(PrefKeys.PREFS_NAME, 0).getString("mangoapps_current_version", "0.0"), "12.8") >= 0;
    }

    /**
     * Takes a fresh feed snapshot and recomputes listEmpty on every call, so switching streams
     * also resets the flag. For example, type "LST" with viewType "" gives true, "LST" with "O"
     * gives false, and an unknown stream (null feed) gives false. Rows already on screen keep
     * their old binding until they are rebound.
     */
    public final void setStreamId(String streamId) {
        this.streamId = streamId;
        FeedManager.getInstance();
        streamInfo = FeedManager.getFeed(this.streamId);

        if (streamInfo != null && streamInfo.type != null && streamInfo.type.equals("LST") && (streamInfo.viewType == null || streamInfo.viewType.length() == 0))
            listEmpty = true;
        else
            listEmpty = false;
    }

    /**
     * The base list and the local reference are updated before the full refresh, so the redraw and
     * findItemPosition see the new data.
     */
    public final void setItems(Vector<Message2> listFeedData) {
        super.setItemList(listFeedData);
        this.items = listFeedData;
        notifyDataSetChanged();
    }

    /**
     * Takes effect only on rows bound after this call.
     */
    public final void setShowExtras(boolean showExtras) {
        this.showExtras = showExtras;
    }

    /**
     * Takes effect only on rows bound after this call; openProfile checks it at click time.
     */
    public final void setHideActions(boolean hideActions) {
        this.hideActions = hideActions;
    }

    /**
     * Posted items show the view; every other item hides it with GONE, so it takes no layout space
     * on recycled rows.
     */
    private static void bindVisibility(View view, Message2 item) {
        if (item.isPosted) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Binds content to a TextView.
     * Handles special cases like wiki links, mentions, and empty content.
     */
    private void bindContent(TextView textView, Message2 item) {
        // formattedText must be non-null. The trimmed text is used both for the emptiness test and
        // for rendering.
        String trimmedText = item.formattedText.trim();

        // Hide TextView if content is empty
        if (trimmedText.isEmpty()) {
            textView.setVisibility(View.GONE);
            return;
        } else {
            textView.setVisibility(View.VISIBLE);
        }

        boolean isWikiCall = trimmedText.contains("/view_revision") || trimmedText.contains("/mobile/wikis/view_revision");
        if (isWikiCall) {
            // Normalize URL structure
            if (trimmedText.contains("/user")) {
                // replace swaps every occurrence, not just the first one, and the "/user" branch
                // takes priority over "mlink".
                trimmedText = trimmedText.replace("/user", "/mobile");
            } else if (trimmedText.contains("mlink")) {
                trimmedText = trimmedText.replace("mlink", "/mobile");
            }

            // Build correct base URL for wiki revisions
            int baseStart = trimmedText.indexOf("/mobile");
            // If there is no "/mobile", or no "?" after it, the base path is left as it is and
            // only the later replacements apply.
            int baseEnd = baseStart < 0 ? -1 : trimmedText.indexOf("?", baseStart);
            if (baseEnd >= 0) {
                // The base is found at its first position, but replace then swaps every identical
                // substring anywhere in the text.
                String baseToReplace = trimmedText.substring(baseStart, baseEnd);
                trimmedText = trimmedText.replace(baseToReplace, "/mobile/wikis/view_revision");
            }

            // Handle HTTPS to custom schema
            if (trimmedText.contains("https://")) {
                trimmedText = trimmedText.replace("https://", "engageschemea://");
            }

            // Replace update_changes with web_part
            trimmedText = trimmedText.replace("update_changes", "web_part");

            textView.setText(Html.fromHtml(trimmedText));
            textView.setLinksClickable(true);
        } else {
            // Standard HTML rendering
            textView.setText(Html.fromHtml(trimmedText));

            // Special check for idea campaign content
            if (trimmedText.contains("<a href") &&
                    (trimmedText.contains("added a new Idea") ||
                            trimmedText.contains("under this Idea Campaign") ||
                            trimmedText.contains("removed this Idea from campaign"))) {
                textView.setLinksClickable(true);
            } else {
                Utility.linkifyMentions(textView, activityRef.get(), true);
            }
        }

        // Enable clickable links
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Also sets the movement method, so the spans in the formatted name receive taps.
     */
    private static void bindLinkedText(TextView textView, Message2 item) {
        textView.setText(UiUtils.formatText(item.formattedName));
        textView.setLinksClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Binds the timestamp to a TextView.
     * Combines the formatted time, the source label and the archived label.
     */
    private void bindTimestamp(TextView timestampView, Message2 item) {
        // displayTime is read as epoch milliseconds. Unparsable text, including null (parseLong
        // throws NumberFormatException), falls back to the current time rather than failing the
        // bind.
        String timestamp = item.displayTime;
        long millis;

        // Safely parse timestamp or use current time as fallback
        try {
            millis = Long.parseLong(timestamp);
        } catch (Exception e) {
            millis = System.currentTimeMillis();
        }

        String result = DateTimeUtils.formatTime(millis);

        // Include source label if folderId exists
        if (item.folderId != null && item.folderId.trim().length() != 0) {
            // The label is appended straight onto the time text, with no separator added here.
            result += Utility.getSourceLabel(contextRef.get(), item.folderId);

            // Fallback if computed text is empty
            if (result.trim().length() == 0) {
                result += " " + contextRef.get().getString(StringIds.in_label) + " " + item.folderId;
            }
        }

        // Append archived label if applicable
        if (item.isArchived) {
            // For example, "5m" becomes "5m . Archived", using the localized archived string.
            result += " . " + contextRef.get().getResources().getString(StringIds.archived);
        }

        timestampView.setText(result);
    }

    /**
     * Looks up the sender in the colleague cache to pick a placeholder drawable, then loads the
     * avatar from item.uuid. The type icon in the same container reflects the expanded state of
     * vote items.
     */
    private void bindAvatar(View userContainer, Message2 item) {
        SimpleDraweeView avatarView = userContainer.findViewById(ViewIds2.user_image);
        ViewPressEffects.attach(avatarView);

        ColleagueCache.getInstance();
        Colleague colleague = ColleagueCache.getColleague(item.senderName);

        // Register a placeholder colleague when the sender is not cached yet
        if (colleague == null) {
            // The placeholder colleague takes its image URL from item.uuid and is cached, so later
            // rows from the same sender reuse it. useDefaultImage is set after caching, on the
            // same object.
            colleague = new Colleague(item.senderName, item.feedId);
            colleague.presence = 1;
            colleague.presenceMessage = "";
            colleague.title = "";
            colleague.imageUrl = item.uuid;
            colleague.localImage = null;
            ColleagueCache.getInstance();
            ColleagueCache.addColleague(colleague);
            colleague.useDefaultImage = Utility.isDefaultImageUrl(colleague.imageUrl);
        }

        avatarView.setVisibility(View.VISIBLE);

        // A shape setting of 2 rounds the avatar as a circle. Other values, or a hierarchy with no
        // rounding params, leave the rounding as it is.
        if (Utility.getAvatarShape(contextRef.get()) == 2) {
            RoundingParams roundingParams = avatarView.getHierarchy().getRoundingParams();
            if (roundingParams != null) {
                roundingParams.setRoundAsCircle(true);
                avatarView.getHierarchy().setRoundingParams(roundingParams);
            }
        }

        avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.getPlaceholderDrawable(contextRef.get(), colleague));

        if (!colleague.useDefaultImage) {
            if (item.uuid != null) {
                // Spaces become %20 before parsing; no other characters are encoded.
                avatarView.setImageURI(Uri.parse(item.uuid.replaceAll(" ", "%20")));
            } else {
                // Setting Uri.EMPTY clears any image left on a recycled view, so only the
                // placeholder shows.
                avatarView.setImageURI(Uri.EMPTY);
            }
        } else {
            avatarView.setImageURI(Uri.EMPTY);
        }

        avatarView.setOnClickListener(new ToggleCommentClickListener(this, item));

        ImageView typeIcon = userContainer.findViewById(ViewIds2.type_icon);
        // Only typeCode 1 items that are expanded show the type icon; every other case hides it.
        if (item.typeCode == 1) {
            if (item.isExpanded) {
                typeIcon.setVisibility(View.VISIBLE);
            } else {
                typeIcon.setVisibility(View.GONE);
            }
        } else {
            typeIcon.setVisibility(View.GONE);
        }
    }

    void openProfile(String userId) {
        // Nothing opens when actions are hidden or the stream's typeIndex is 18. userId must be
        // non-null, since equals is called on it below.
        if (this.hideActions || (!(streamInfo == null) && streamInfo.typeIndex == 18)) return;
        Intent profileIntent;
        ChatDataManager.getInstance();
        contextRef.get();
        ChatDataManager.refresh();

        profileIntent = null;
        // The current user gets the self-profile screen and anyone else the colleague profile; if
        // profiles are disabled, no intent is built and nothing starts.
        if (userId.equals(Engage.userId)) {
            if (!Engage.isProfileDisabled) {
                profileIntent = new Intent(activityRef.get(), SelfProfileView.class);
            }
        } else {
            if (!Engage.isProfileDisabled) {
                profileIntent = new Intent(activityRef.get(),
                        ColleagueProfileView.class);
            }
        }

        if (profileIntent != null) {
            profileIntent.putExtra("felixId", userId);
            profileIntent.putExtra("following", "");
            profileIntent.putExtra("currentTabNumber", 1);
            // The flag is set before startActivity, so a BaseActivity can tell that it is opening
            // a child screen.
            if (activityRef.get() instanceof BaseActivity) {
                ((BaseActivity) activityRef.get()).launchingChildActivity = true;
            }
            activityRef.get().startActivity(profileIntent);
        }
    }

    /**
     * Parameters map to roles: countContainer shows the like or vote total (lineCount),
     * actionContainer and actionTextView are the like or vote button, and secondaryActionContainer
     * shows the second count (subType). secondaryContainer holds the edit icon.
     */
    private void bindActionRow(View countContainer, View actionContainer, View secondaryActionContainer, TextView actionTextView, View secondaryContainer, Message2 item) {
        TextView likeText = countContainer.findViewById(ViewIds2.like_count);

        boolean hasLikes = (int) item.lineCount > 0;

        // The button shows unless the item is locally changed, or it is a typeCode 1 item that is
        // selected.
        if (!item.isLocalChanged && (item.typeCode != 1 || !item.isSelected)) {
            actionContainer.setVisibility(View.VISIBLE);
            actionTextView.setVisibility(View.VISIBLE);
            actionTextView.setText(item.typeCode == 1 ? StringIds.vote : StringIds.like);
            // The tag holds the localized label text as displayed, e.g. the "Vote" or "Like"
            // string.
            actionTextView.setTag(actionTextView.getText().toString());
            actionTextView.setOnClickListener(new CommentActionClickListener(this, item));
        } else {
            actionContainer.setVisibility(View.GONE);
        }


        if (hasLikes) {
            countContainer.setVisibility(View.VISIBLE);
            likeText.setText(String.valueOf(item.lineCount));

            ViewPressEffects.attach(countContainer);

            ImageView likeIcon = countContainer.findViewById(ViewIds2.like_icon);
            if (item.typeCode == 1) {
                // The tag tells the two modes apart: vote rows carry the vote string id, like rows
                // null. Both branches set the icon size explicitly because recycled rows may have
                // had the other mode.
                countContainer.setTag(StringIds.vote);
                likeIcon.setImageResource(ViewIds.ic_vote);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) likeIcon.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                likeIcon.setLayoutParams(params);
            } else {
                countContainer.setTag(null);
                likeIcon.setImageResource(ViewIds.ic_like);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) likeIcon.getLayoutParams();
                params.height = iconSize;
                params.width = iconSize;
                likeIcon.setLayoutParams(params);
            }

            countContainer.setOnClickListener(new ParentCommentLikeMembersClickListener(this, item));
        } else {
            countContainer.setVisibility(View.GONE);
        }

        if (item.typeCode == 1) {
            TextView likeSecondText = secondaryActionContainer.findViewById(ViewIds2.vote_count);
            // For typeCode 1 the second count comes from subType; a value of 0 hides the secondary
            // container.
            hasLikes = ((int) item.subType) > 0;
            if (hasLikes) {
                secondaryActionContainer.setVisibility(View.VISIBLE);
                likeSecondText.setText(item.subType + "");
                ViewPressEffects.attach(secondaryActionContainer);
                secondaryActionContainer.setOnClickListener(new FeedLikeMembersListener(this, item));
            } else {
                secondaryActionContainer.setVisibility(View.GONE);
            }

            ImageView editIcon = secondaryContainer.findViewById(ViewIds2.edit_button);
            // Hide the edit icon on others' changed items unless the current user owns the stream
            if ((item.isLocalChanged || item.isSelected) && !item.senderName.equalsIgnoreCase(Engage.userId)) {
                FeedManager.getInstance();
                if (FeedManager.getFeed(streamId) != null) {
                    FeedManager.getInstance();
                    if (!FeedManager.getFeed(streamId).fromId.equalsIgnoreCase(Engage.userId)) {
                        editIcon.setVisibility(View.GONE);
                        return;
                    }
                }
            }
            editIcon.setVisibility(View.VISIBLE);

            editIcon.setTag(item);
            editIcon.setOnClickListener(new CommentDispatchClickListener(this, item));
        } else {
            // Non-vote rows never show the second count or the edit icon.
            secondaryActionContainer.setVisibility(View.GONE);
            secondaryContainer.findViewById(ViewIds2.edit_button).setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when actions are allowed, the item is not muted and the current user sent
     * it. In every false case all three views are hidden; in the true case lineTextView is left
     * for the caller to set. The caller attaches the follower listener only on true.
     */
    private boolean bindFollowState(View itemView, View followIcon, View followersIcon, View lineTextView, Message2 item) {
        // With showExtras false and hideActions true, or when the user lacks action rights, every
        // follow widget is hidden.
        if ((!showExtras && hideActions) || !Utility.canPerformActions(contextRef.get())) {
            followIcon.setVisibility(View.GONE);
            itemView.setVisibility(View.GONE);
            lineTextView.setVisibility(View.GONE);
            return false;
        }

        if (!item.isMuted) {
            if (item.senderName.equals(Engage.userId)) {
                itemView.setVisibility(View.VISIBLE);

                // The follow icon needs an unchanged, unselected item and listEmpty false.
                if ((!item.isLocalChanged && !item.isSelected) && !listEmpty) {
                    followIcon.setVisibility(View.VISIBLE);
                } else {
                    followIcon.setVisibility(View.GONE);
                }

                followersIcon.setTag(item);
                return true;
            } else {
                followIcon.setVisibility(View.GONE);
                itemView.setVisibility(View.GONE);
                lineTextView.setVisibility(View.GONE);
                return false;
            }
        } else {
            followIcon.setVisibility(View.GONE);
            lineTextView.setVisibility(View.GONE);
            itemView.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Displays a count view row if the count is greater than 0.
     */
    private void bindCountView(LinearLayout container, TextView textView, int count, Message2 entity) {
        if (count > 0) {
            container.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(count));
            container.setTag(entity);
            ViewPressEffects.attach(container);
            container.setOnClickListener((View.OnClickListener) activityRef.get());
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * For example, an older server gives false regardless of role. A newer server gives true for
     * moderators, otherwise true only if the enabled stream's channel page is cached and
     * canModerate.
     */
    private boolean canFollow() {
        if (isNewServerVersion) {
            if (Utility.isModerator(contextRef.get())) {
                return true;
            } else if (streamInfo != null && streamInfo.enabled && streamInfo.channelId != null) {
                PageItem channel = ConversationCache2.getPage(streamInfo.channelId);
                return channel != null && channel.canModerate;
            }
        }
        return false;
    }

    private void setAllowFollowOverride(boolean mAllowFollowOverride) {
        this.allowFollowOverride = mAllowFollowOverride;
    }

    @Override
    protected final List<?> getChildItems(Object parentItem) {
        // Children are whatever getChildren returns for the parent Message2.
        return ((Message2) parentItem).getChildren();
    }

    @Override
    protected final void bindHeaderHolder(RecyclerView.ViewHolder holder) {
        // Header and footer share the load-more layout and differ only in their click listener:
        // the header shows and refreshes, the footer reveals.
        PlaceholderViewHolder placeholderHolder = (PlaceholderViewHolder) holder;
        placeholderHolder.divider.setVisibility(View.GONE);
        placeholderHolder.label.setOnClickListener(new ShowAndRefreshListener(this, placeholderHolder));
    }

    @Override
    public final RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(contextRef.get());
        return new PlaceholderViewHolder(this, inflater.inflate(ResourceIds.load_more_item, parent, false));
    }

    @Override
    protected final void bindFooterHolder(RecyclerView.ViewHolder holder) {
        PlaceholderViewHolder placeholderHolder = (PlaceholderViewHolder) holder;
        placeholderHolder.divider.setVisibility(View.GONE);
        placeholderHolder.label.setOnClickListener(new RevealClickListener(this, placeholderHolder));
    }

    @Override
    public final RecyclerView.ViewHolder createFooterHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(contextRef.get());
        return new PlaceholderViewHolder(this, inflater.inflate(ResourceIds.load_more_item, parent, false));
    }

    @Override
    public final ParentItemHolder onCreatePrimaryHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(contextRef.get());
        return new CommentViewHolder(this, inflater.inflate(ResourceIds.comment_item, parent, false));
    }

    private CommentViewHolder inflatePrimaryHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(contextRef.get());
        return new CommentViewHolder(this, inflater.inflate(ResourceIds.comment_item, parent, false));
    }

    @Override
    public final void bindPrimaryHolder(ParentItemHolder holder, int index, Object headerData) {
        bindPrimaryItem((CommentViewHolder) holder, index, headerData);
    }

    /**
     * The steps are ordered on purpose. bindFollowState sets attachmentContainer's visibility
     * before the reply block reads it. The large-screen block runs after bindActionRow and forces
     * commentContainer visible over its result.
     */
    private void bindPrimaryItem(CommentViewHolder viewHolder, int position, Object primaryData) {
        // Apply left padding to align item content
        viewHolder.itemView.setPadding(leftPadding, 0, 0, 0);

        Message2 message = (Message2) primaryData;

        // Bind title
        bindLinkedText(viewHolder.titleView, message);

        // Bind subtitle
        viewHolder.subtitleView.setTag(message);
        bindContent(viewHolder.subtitleView, message);

        // Bind timestamp
        bindTimestamp(viewHolder.timeView, message);

        // Show avatarView only for posted items
        bindVisibility(viewHolder.avatarView, message);

        // Bind attachments row
        bindMemberAvatars(viewHolder.likesContainer, position, message);

        // Bind action row (like, comment, etc.)
        if (viewHolder.commentContainer != null && viewHolder.replyContainer != null && !listEmpty) {
            // Mapping: commentContainer is the like/vote button container, dateView its label, and
            // replyContainer holds the edit icon.
            bindActionRow(viewHolder.actionContainerOne, viewHolder.commentContainer,
                    viewHolder.actionContainerTwo, viewHolder.dateView,
                    viewHolder.replyContainer, message);
        } else if (viewHolder.commentContainer != null && viewHolder.replyContainer != null) {
            viewHolder.commentContainer.setVisibility(View.GONE);
            viewHolder.replyContainer.setVisibility(View.GONE);
        }

        // Show header only if needed (based on flags and counts)
        if (!(showExtras || listEmpty) || (message.lineCount == 0 && message.depth == 0 && message.sortRank == 0 &&
                message.statusCode == 0 && message.colorIndex == 0 && message.level2 == 0)) {
            viewHolder.headerLayout.setVisibility(View.GONE);
        } else {
            viewHolder.headerLayout.setVisibility(View.VISIBLE);
            // The edit row is hidden while the count header is showing.
            viewHolder.replyContainer.setVisibility(View.GONE);

            // Bind various count indicators
            bindCountView(viewHolder.attachmentsContainer, viewHolder.sideTextView, message.lineCount, message);
            bindCountView(viewHolder.sideContainer, viewHolder.sideLabel, message.depth, message);
            bindCountView(viewHolder.infoContainer, viewHolder.infoText, message.sortRank, message);
            bindCountView(viewHolder.extraContainer, viewHolder.extraText, message.statusCode, message);
            bindCountView(viewHolder.stateContainer, viewHolder.stateText, message.colorIndex, message);
            bindCountView(viewHolder.moreContainer, viewHolder.moreText, message.level2, message);
        }

        // Bind follow status
        boolean isFollowing = bindFollowState(viewHolder.attachmentContainer, viewHolder.nameView,
                viewHolder.likeCountView, viewHolder.countOneView, message);

        // Handle follow status like count click
        if (isFollowing) {
            viewHolder.likeCountView.setOnClickListener(new ItemActionClickListener4(this, message));
        }

        // Show extended view on large screens
        if (showExtras && isLargeScreen) {
            if (isFollowing) {
                viewHolder.nameView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.nameView.setVisibility(View.GONE);
            }

            if (message.typeCode == 1) {
                // Special type
                viewHolder.commentContainer.setVisibility(View.VISIBLE);
                viewHolder.dateView.setText(StringIds.vote);
                viewHolder.nameView.setVisibility(View.GONE);
            } else {
                // Regular type
                viewHolder.commentContainer.setVisibility(View.VISIBLE);
                viewHolder.dateView.setText(StringIds.delete);
                viewHolder.dateView.setTag(StringIds.delete);
            }

            // Handle dateView click
            viewHolder.dateView.setOnClickListener(new ItemDeleteClickListener(this, message));
        }

        // Show or hide replies based on conditions
        if (streamInfo != null && streamInfo.enabled && message.parentId.equals("-1") &&
                (!message.isMuted || (message.isMuted && allowPrivate)) && !listEmpty) {
            // Show reply count view
            viewHolder.replyCountView.setVisibility(View.VISIBLE);
            viewHolder.replyCountView.setTag(message);
            viewHolder.replyCountView.setOnClickListener(new ActionOneClickListener(this, message));

            // Show or hide counts based on follow status
            if (!message.isLocalChanged && !message.isSelected || viewHolder.attachmentContainer.getVisibility() != View.GONE) {
                viewHolder.countOneView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.countOneView.setVisibility(View.GONE);
            }
        } else {
            // Hide reply and count views
            viewHolder.countOneView.setVisibility(View.GONE);
            viewHolder.replyCountView.setVisibility(View.GONE);
        }

        // Bind follow status view and other icons
        if (!message.isMuted) {
            // The sender or a moderator (per canFollow) gets the status and second count views;
            // muted items never do.
            if (message.senderName.equals(Engage.userId) || canFollow()) {
                viewHolder.statusView.setVisibility(View.VISIBLE);
                viewHolder.statusView.setTag(message);
                viewHolder.countTwoView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.countTwoView.setVisibility(View.GONE);
                viewHolder.statusView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.countTwoView.setVisibility(View.GONE);
            viewHolder.statusView.setVisibility(View.GONE);
        }

        // Set click listener on statusView
        viewHolder.statusView.setOnClickListener(new ActionTwoClickListener(this, message));

        bindAvatar(viewHolder.itemView, message);

        viewHolder.itemView.getParent();

        viewHolder.itemView.setOnClickListener(new ActionThreeClickListener(this, message));

        // Hide actions for streams of view type "O"; grey out items with a negative id
        FeedManager.getInstance();
        MessageItem feed = FeedManager.getFeed(streamId);
        if (feed != null && feed.viewType != null && feed.viewType.equalsIgnoreCase("O")) {
            viewHolder.itemView.findViewById(ViewIds2.action_layout).setVisibility(View.GONE);
        } else {
            viewHolder.itemView.findViewById(ViewIds2.action_layout).setVisibility(View.VISIBLE);

            // messageId must parse as a decimal int; parseInt throws otherwise.
            if (Integer.parseInt(message.messageId) < 0) {
                viewHolder.itemView.findViewById(ViewIds2.item_container).setBackgroundResource(ColorIds.pending_background);
                viewHolder.likeCountView.setClickable(false);
                viewHolder.subtitleView.setClickable(false);
                viewHolder.commentContainer.setClickable(false);
                viewHolder.replyContainer.setClickable(false);
                viewHolder.dateView.setClickable(false);
                viewHolder.itemView.setEnabled(false);
            } else {
                // Resource 0 removes any pending background left on a recycled row.
                viewHolder.itemView.findViewById(ViewIds2.item_container).setBackgroundResource(0);
                viewHolder.likeCountView.setClickable(true);
                viewHolder.subtitleView.setClickable(true);
                viewHolder.commentContainer.setClickable(true);
                viewHolder.replyContainer.setClickable(true);
                viewHolder.dateView.setClickable(true);
                viewHolder.itemView.setEnabled(true);
            }
        }

        viewHolder.photoView.setPadding(leftPadding, 0, spacing, 0);
        // Right padding here is spacing plus a fixed 10 px, e.g. 10 + 10 = 20 px when spacing is
        // 10 px.
        viewHolder.bottomView.setPadding(leftPadding, 0, (spacing + 10), 0);
        bindImages(viewHolder.photoView, message.recipientIds, viewHolder.bottomDividerView);
    }

    @Override
    public final ChildItemHolder onCreateSecondaryHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(contextRef.get());
        return new VideoViewHolder(this, inflater.inflate(ResourceIds.comment_item, parent, false));
    }

    private VideoViewHolder inflateSecondaryHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(contextRef.get());
        return new VideoViewHolder(this, inflater.inflate(ResourceIds.comment_item, parent, false));
    }

    @Override
    public final void bindSecondaryHolder(ChildItemHolder secondaryData, int position, ChildListItem listData) {
        bindSecondaryItem((VideoViewHolder) secondaryData, position, listData);
    }

    /**
     * Follows the parent binding step by step, but with child holder fields. hideActions is also
     * checked for the overlay, the large-screen button, the reply header and the status views.
     */
    private void bindSecondaryItem(VideoViewHolder videoViewHolder, int position, ChildListItem listData) {
        Message2 itemData = (Message2) listData;

        bindLinkedText(videoViewHolder.primaryTitle, itemData);

        videoViewHolder.secondaryTitle.setTag(itemData);
        bindContent(videoViewHolder.secondaryTitle, itemData);
        bindTimestamp(videoViewHolder.tertiaryTitle, itemData);
        bindVisibility(videoViewHolder.avatarView, itemData);

        bindMemberAvatars(videoViewHolder.headerRow, position, itemData);

        if (videoViewHolder.bodyRow != null && videoViewHolder.footerRow != null && !listEmpty) {
            bindActionRow(videoViewHolder.bannerRow, videoViewHolder.bodyRow, videoViewHolder.actionRow,
                    videoViewHolder.shareText, videoViewHolder.footerRow, itemData);
        } else if (videoViewHolder.bodyRow != null && videoViewHolder.footerRow != null) {
            videoViewHolder.bodyRow.setVisibility(View.GONE);
            videoViewHolder.footerRow.setVisibility(View.GONE);
        }

        // Parsed as ((typeCode != 1 && showExtras) || listEmpty) && any count non-zero. For
        // example, a typeCode 1 row with showExtras true and listEmpty false gets no overlay, even
        // with counts.
        if ((itemData.typeCode != 1 && showExtras || listEmpty) &&
                (itemData.lineCount != 0 || itemData.depth != 0 || itemData.sortRank != 0 ||
                        itemData.statusCode != 0 || itemData.colorIndex != 0 || itemData.level2 != 0)) {
            if (hideActions) videoViewHolder.overlayLayout.setVisibility(View.GONE);

            else videoViewHolder.overlayLayout.setVisibility(View.VISIBLE);
            videoViewHolder.footerRow.setVisibility(View.GONE);

            bindCountView(videoViewHolder.statusRow, videoViewHolder.statusText, itemData.lineCount, itemData);
            bindCountView(videoViewHolder.detailRow, videoViewHolder.detailText, itemData.depth, itemData);
            bindCountView(videoViewHolder.optionRow, videoViewHolder.optionText, itemData.sortRank, itemData);
            bindCountView(videoViewHolder.moreRow, videoViewHolder.moreText, itemData.statusCode, itemData);
            bindCountView(videoViewHolder.extraRow, videoViewHolder.extraText, itemData.colorIndex, itemData);
            bindCountView(videoViewHolder.tagRow, videoViewHolder.tagText, itemData.level2, itemData);
        } else {
            videoViewHolder.overlayLayout.setVisibility(View.GONE);
        }

        boolean followStatusBound = bindFollowState(videoViewHolder.shareRow, videoViewHolder.dateText,
                videoViewHolder.likeCount, videoViewHolder.timeText, itemData);

        if (followStatusBound) {
            videoViewHolder.likeCount.setOnClickListener(new PrimaryActionClickListener(this, itemData));
        }

        // Requires large screen, hideActions false, and either showExtras or listEmpty.
        if ((showExtras || listEmpty) && isLargeScreen && !hideActions) {
            if (followStatusBound) {
                videoViewHolder.dateText.setVisibility(View.VISIBLE);
            } else {
                videoViewHolder.dateText.setVisibility(View.GONE);
            }

            if (itemData.typeCode == 1) {
                // Inside this branch the item is neither changed nor selected, so the inner test
                // reduces to followStatusBound.
                if ((!itemData.isLocalChanged && !itemData.isSelected)) {
                    if ((followStatusBound || itemData.isLocalChanged || itemData.isSelected)) {
                        videoViewHolder.dateText.setVisibility(View.VISIBLE);
                    } else {
                        videoViewHolder.dateText.setVisibility(View.GONE);
                    }
                } else {
                    videoViewHolder.dateText.setVisibility(View.GONE);
                }
                videoViewHolder.shareText.setText(StringIds.vote);
            } else {
                videoViewHolder.bodyRow.setVisibility(View.VISIBLE);
                videoViewHolder.shareText.setText(StringIds.delete);
                videoViewHolder.shareText.setTag(StringIds.delete);
            }

            videoViewHolder.shareText.setOnClickListener(new SecondaryActionClickListener(this, itemData));
        }

        // hideActions overrides both the stream state and allowFollowOverride.
        boolean showActions = (streamInfo != null && streamInfo.enabled) || allowFollowOverride;
        if (hideActions) {
            showActions = false;
        }

        // Top-level items only (parentId "-1"). The last term hides reply controls when showExtras
        // and listEmpty are both set.
        if (showActions && itemData.parentId.equals("-1") && (!itemData.isMuted || (itemData.isMuted && allowPrivate)) && (!showExtras || !listEmpty)) {
            videoViewHolder.headerView.setVisibility(View.VISIBLE);
            videoViewHolder.headerView.setTag(itemData);
            videoViewHolder.headerView.setOnClickListener(new TertiaryActionClickListener(this, itemData));

            if ((!itemData.isLocalChanged && !itemData.isSelected) || videoViewHolder.shareRow.getVisibility() != View.GONE) {
                videoViewHolder.timeText.setVisibility(View.VISIBLE);
            } else {
                videoViewHolder.timeText.setVisibility(View.GONE);
            }
        } else {
            videoViewHolder.timeText.setVisibility(View.GONE);
            videoViewHolder.headerView.setVisibility(View.GONE);
        }

        if (!itemData.isMuted && !hideActions) {
            if (itemData.senderName.equals(Engage.userId) || canFollow()) {
                videoViewHolder.badgeText.setVisibility(View.VISIBLE);
                videoViewHolder.badgeText.setTag(itemData);
                videoViewHolder.locationText.setVisibility(View.VISIBLE);
            } else {
                videoViewHolder.locationText.setVisibility(View.GONE);
                videoViewHolder.badgeText.setVisibility(View.GONE);
            }
        } else {
            videoViewHolder.locationText.setVisibility(View.GONE);
            videoViewHolder.badgeText.setVisibility(View.GONE);
        }

        videoViewHolder.badgeText.setOnClickListener(new QuaternaryActionClickListener(this, itemData));
        bindAvatar(videoViewHolder.itemView, itemData);
        videoViewHolder.itemView.getParent();
        videoViewHolder.itemView.setOnClickListener(new QuinaryActionClickListener(this, itemData));

        // Hide actions for streams of view type "O"; grey out items with a negative id
        FeedManager.getInstance();
        MessageItem feed = FeedManager.getFeed(streamId);
        // Unlike the parent binder, when hideActions is set this test fails, so the action layout
        // is shown and the negative-id check runs.
        if (!hideActions && feed != null && feed.viewType != null && feed.viewType.equalsIgnoreCase("O")) {
            videoViewHolder.itemView.findViewById(ViewIds2.action_layout).setVisibility(View.GONE);
        } else {
            videoViewHolder.itemView.findViewById(ViewIds2.action_layout).setVisibility(View.VISIBLE);

            // messageId must parse as a decimal int here as well.
            if (Integer.parseInt(itemData.messageId) < 0) {
                videoViewHolder.itemView.findViewById(ViewIds2.item_container).setBackgroundResource(ColorIds.pending_background);
                videoViewHolder.likeCount.setClickable(false);
                videoViewHolder.secondaryTitle.setClickable(false);
                videoViewHolder.bodyRow.setClickable(false);
                videoViewHolder.footerRow.setClickable(false);
                videoViewHolder.shareText.setClickable(false);
                videoViewHolder.itemView.setEnabled(false);
            } else {
                videoViewHolder.itemView.findViewById(ViewIds2.item_container).setBackgroundResource(0);
                videoViewHolder.likeCount.setClickable(true);
                videoViewHolder.secondaryTitle.setClickable(true);
                videoViewHolder.bodyRow.setClickable(true);
                videoViewHolder.footerRow.setClickable(true);
                videoViewHolder.shareText.setClickable(true);
                videoViewHolder.itemView.setEnabled(true);
            }
        }

        // Adjust padding for icons in the header row
        videoViewHolder.headerRow.findViewById(ViewIds2.attachment_first).setPadding(0, 0, iconSize, 0);
        // Both attachment icons get iconSize of right padding, e.g. 40 px when 20 dp converts to
        // 40.
        videoViewHolder.headerRow.findViewById(ViewIds2.attachment_second).setPadding(0, 0, iconSize, 0);
        bindImages(videoViewHolder.thumbnail, itemData.recipientIds, videoViewHolder.footerView);
    }

    /**
     * Opens only the first element, which must be a String; an empty list makes get(0) throw.
     */
    final void openAttachment(ArrayList attachments) {
        Context context = contextRef.get();
        String firstItem = (String) attachments.get(0);
        Utility.openImagePreview(context, firstItem);
    }

    /**
     * For example, an 800×400 image gives an aspect ratio of 2.0, and the height is switched to
     * wrap content so the ratio decides it. A null info leaves the view unchanged.
     */
    static void applyImageAspectRatio(SimpleDraweeView imageView, @Nullable ImageInfo imageInfo) {
        if (imageInfo != null) {
            imageView.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
            imageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Only the first URL is loaded. An empty list, or an empty first entry, hides bottomView and
     * returns without touching the image view.
     */
    private void bindImages(SimpleDraweeView imageView, ArrayList<String> recipientIds, View bottomView) {
        if (recipientIds.isEmpty() || recipientIds.get(0).isEmpty()) {
            bottomView.setVisibility(View.GONE);
            return;
        }
        bottomView.setVisibility(View.VISIBLE);
        imageView.getHierarchy().setPlaceholderImage(ViewIds.image_placeholder);

        // Create the listener
        ImageLoadListener imageListener = new ImageLoadListener(this, imageView);

        // Build the image request
        ImageRequest request = ImageRequest.fromUri(recipientIds.get(0));
        // Passing the old controller lets the pipeline reuse it on recycled views; animated images
        // start playing by themselves.
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(imageView.getController())
                .setAutoPlayAnimations(true);

        // Build controller with listener
        AbstractDraweeController controller = controllerBuilder
                .setControllerListener(imageListener)
                .build();

        if (controller != null) {
            imageView.setController(controller);
        }

        // The whole list goes to the listener, and openAttachment then opens its first entry.
        imageView.setOnClickListener(new ListClickListener(this, recipientIds));
    }


    private void bindMemberAvatars(LinearLayout topRow, int position, final Message2 itemData) {
        // The row appears when the item has attachments, or when called with position -1 even with
        // none.
        if (itemData.attachments.size() > 0 || position == -1) {
            topRow.setVisibility(View.VISIBLE);

            Activity activity = activityRef.get();
            // bottom_anchor is preferred; fallback_anchor is used only when the activity has no
            // bottom_anchor view.
            View anchorView = activity.findViewById(ViewIds2.bottom_anchor) == null
                    ? activityRef.get().findViewById(ViewIds2.fallback_anchor)
                    : activityRef.get().findViewById(ViewIds2.bottom_anchor);

            Utility.bindAttachments(topRow, itemData, activityRef.get(), handler, streamId, anchorView);

        } else {
            topRow.setVisibility(View.GONE);
        }
    }


    @NonNull
    @Override
    public final Object getItem(int adapterPosition) {
        // Returns the boxed position itself, so getPosition recovers it unchanged.
        return adapterPosition;
    }

    @Nullable
    @Override
    public final Integer getPosition(@NonNull Object item) {
        // Any object that is not an Integer maps to null.
        return item instanceof Integer ? (Integer) item : null;
    }

    public final void notifyItemChangedById(String id) {
        // Positions come from findItemPosition, so an id that is not found notifies the first row,
        // or the row after the header.
        notifyItemChanged(findItemPosition(id));
    }

    public final void notifyItemRemovedById(String id) {
        notifyItemRemoved(findItemPosition(id));
    }

    /**
     * Parents sit in flatItems wrapped in ParentItemWrapper, children as bare Message2, and ids
     * compare case-insensitively. With no match, position stays 0. A header shifts the result by
     * one: a match at index 3 gives 4.
     */
    private int findItemPosition(String objectId) {
        int position = 0;
        for (int i = 0; i < flatItems.size(); i++) {
            if ((flatItems.get(i) instanceof ParentItemWrapper && ((Message2) ((ParentItemWrapper) flatItems.get(i)).getWrappedItem()).messageId.equalsIgnoreCase(objectId)) ||
                    (flatItems.get(i) instanceof Message2 && ((Message2) flatItems.get(i)).messageId.equalsIgnoreCase(objectId))) {
                position = i;
                break;
            }
        }

        return hasHeader ? position + 1 : position;
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Each detach detaches the shared snap helper from its recycler view.
        Utility.snapHelper.attachToRecyclerView(null);
    }
}
