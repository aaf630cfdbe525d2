/*
 * Adapts the post list held by PostView to a RecyclerView and adds one extra footer row after the
 * posts while hasMore is true. Post rows are filled through PostViewHolder: folder entries (type
 * 5) appear as plain folders, and other posts get an icon, an optional checkbox and a reply count.
 * Binding the footer either asks the PostView, as LoadMoreListener, for more posts or, when every
 * post already fits on screen, removes the footer through a delayed refresh. The list itself lives
 * on PostView and is shared with PostFilter, which swaps in search results, and with setItems,
 * which refills it in place.
 */
package com.ms.engage.ui;

import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ColorIds;
import com.ms.engage.DrawableIds;
import com.ms.engage.EngageResourceIds;
import com.ms.engage.LayoutIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.TextAwesome;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.Announcement;
import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;

final class PostFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable
{
    /**
     * Created on the first getFilter call and then reused, so its snapshot of all posts survives
     * between queries.
     */
    private PostFilter filter;
    /**
     * Position whose icon is drawn as selected; -1 matches no row.
     */
    private int selectedPosition;
    /**
     * Posts checked in selection mode, keyed by name; SelectionClickListener13 adds and removes
     * entries.
     */
    HashMap<String, Announcement> selectedItems;
    private boolean selectionMode;
    /**
     * When true, getItemCount adds the footer row; PostFilter and the footer bind path clear it.
     */
    boolean hasMore;
    /**
     * Pixel paddings are stored by each new PostViewHolder and applied during bind.
     */
    int paddingTop;
    int paddingSide;
    int paddingBottom;
    final LayoutInflater inflater;
    final PostView postView;
    private final com.ms.engage.widget.recycler.LoadMoreListener listener;
    /**
     * Set to true when a footer bind either requests more posts or ends paging.
     */
    public boolean loadPending;
    
    public PostFeedAdapter(final PostView activity) {
        super();
        this.selectedPosition = -1;
        this.selectedItems = new HashMap<>();
        this.hasMore = false;
        this.paddingTop = 0;
        this.paddingSide = 0;
        this.paddingBottom = 0;
        this.postView = activity;
        this.inflater = activity.getLayoutInflater();
        this.listener = activity;
        this.resetLoadPending();
        // The footer starts out shown only when the current wiki id is not "0" (compared ignoring
        // case) and there is at least one post.
        this.setHasMore(!activity.currentWikiId.equalsIgnoreCase("0") && activity.posts.size() > 0);
    }
    
    private void resetLoadPending() {
        this.loadPending = false;
    }
    
    public final void setHasMore(final boolean hasMore) {
        this.hasMore = hasMore;
    }
    
    public final Announcement getItem(final int n) {
        return this.postView.posts.get(n);
    }
    
    public final void setSelectedPosition(final int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
    
    public final boolean isSelectionMode() {
        return this.selectionMode;
    }
    
    /**
     * Turning selection mode off empties the selection, and the full refresh redraws every row's
     * checkbox.
     */
    public final void setSelectionMode(final boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!this.selectionMode) {
            this.selectedItems.clear();
        }
        this.notifyDataSetChanged();
    }
    
    public final HashMap<String, Announcement> getSelectedItems() {
        return this.selectedItems;
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int n) {
        RecyclerView.ViewHolder PostFeedAdapter;
        // View type 1 is a post row; any other type, in practice 2 from getItemViewType, gets the
        // load-more footer.
        if (n == 1) {
            PostFeedAdapter = new PostViewHolder(this, this.inflater.inflate(LayoutIds.post_list_item, parent, false));
        }
        else {
            PostFeedAdapter = new HeaderViewHolder(this, this.inflater.inflate(LayoutIds.load_more_footer, parent, false));
        }
        return PostFeedAdapter;
    }
    
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int n) {
        if (viewHolder.getItemViewType() == 1) {
            final PostViewHolder PostFeedAdapter = (PostViewHolder) viewHolder;
            final Announcement announcement = this.postView.posts.get(n);
            PostFeedAdapter.titleView.setText(announcement.title);
            // The timestamp must be a decimal long string, since Long.parseLong throws otherwise.
            // A missing timestamp blanks the subtitle so a recycled row shows no stale text.
            if (announcement.timestamp != null) {
                PostFeedAdapter.subtitleView.setText(this.postView.activityRef.get().getString(StringIds.updated_label) + " " + com.ms.engage.utils.DateTimeUtils.getRelativeTimeWithSuffix(Long.parseLong(announcement.timestamp), false));
            }
            else {
                PostFeedAdapter.subtitleView.setText("");
            }
            // Type 5 entries are folders: they show a folder icon with no subtitle, counts,
            // checkbox or icon click.
            if (announcement.type == 5) {
                // The indicator replaces the action icon only for postType 3 when the wiki matches
                // this folder id. Every other folder gets an action glyph from setActionText.
                if (PostView.postType == 3 && this.postView.currentWikiId.equalsIgnoreCase(com.ms.engage.utils.PrefKeys.FOLDER_ID_QUATERNARY)) {
                    PostFeedAdapter.itemView.findViewById(ViewIds.type_indicator).setVisibility(View.VISIBLE);
                    ((ImageView) PostFeedAdapter.itemView.findViewById(ViewIds.type_indicator)).setImageResource(DrawableIds.special_type_icon);
                    PostFeedAdapter.actionIcon.setVisibility(View.GONE);
                }
                else {
                    PostFeedAdapter.itemView.findViewById(ViewIds.type_indicator).setVisibility(View.INVISIBLE);
                    PostFeedAdapter.actionIcon.setVisibility(View.VISIBLE);
                    this.setActionText(PostFeedAdapter.actionIcon, announcement);
                }
                // Rows are recycled, so every listener and visibility that a post row may have set
                // is reset here explicitly.
                PostFeedAdapter.iconView.setOnClickListener(null);
                PostFeedAdapter.checkBox.setVisibility(View.GONE);
                PostFeedAdapter.checkBox.setOnClickListener(null);
                PostFeedAdapter.iconView.setImageResource(DrawableIds.folder_icon);
                PostFeedAdapter.subtitleView.setVisibility(View.GONE);
                PostFeedAdapter.countView.setVisibility(View.GONE);
                PostFeedAdapter.secondaryView.setVisibility(View.GONE);
                PostFeedAdapter.titleView.setPadding(0, this.paddingTop, 0, 0);
                PostFeedAdapter.iconView.setPadding(this.paddingSide, this.paddingSide, 0, this.paddingSide);
            }
            else {
                // For ordinary posts the icon is clickable and forwards to the activity, with the
                // position in its tag so the handler knows which row was tapped.
                PostFeedAdapter.itemView.findViewById(ViewIds.type_indicator).setVisibility(View.VISIBLE);
                ((ImageView) PostFeedAdapter.itemView.findViewById(ViewIds.type_indicator)).setImageResource(DrawableIds.post_type_icon);
                PostFeedAdapter.actionIcon.setVisibility(View.INVISIBLE);
                PostFeedAdapter.iconView.setVisibility(View.VISIBLE);
                PostFeedAdapter.subtitleView.setVisibility(View.VISIBLE);
                PostFeedAdapter.titleView.setPadding(0, 0, 0, this.paddingBottom);
                PostFeedAdapter.iconView.setOnClickListener((View.OnClickListener) this.postView.activityRef.get());
                PostFeedAdapter.iconView.setPadding(this.paddingBottom, this.paddingBottom, this.paddingBottom, this.paddingBottom);
                PostFeedAdapter.iconView.setTag(Integer.valueOf(n));
                if (this.selectedPosition == n) {
                    PostFeedAdapter.iconView.setImageResource(DrawableIds.icon_selected);
                }
                else {
                    PostFeedAdapter.iconView.setImageResource(DrawableIds.icon_normal);
                }
                // The checkbox state comes from selectedItems rather than from the view, because
                // the holder may last have shown a different post.
                if (this.selectionMode) {
                    PostFeedAdapter.checkBox.setVisibility(View.VISIBLE);
                    if (this.selectedItems.containsKey(announcement.name)) {
                        PostFeedAdapter.checkBox.setChecked(true);
                    }
                    else {
                        PostFeedAdapter.checkBox.setChecked(false);
                    }
                    PostFeedAdapter.checkBox.setOnClickListener(new SelectionClickListener13(this, announcement, PostFeedAdapter));
                }
                else {
                    PostFeedAdapter.checkBox.setVisibility(View.GONE);
                    PostFeedAdapter.checkBox.setChecked(false);
                }
                // A reply count of 0 hides both count views. A count of 1 uses the singular label
                // and any other count uses the plural, so 3 becomes "3 " plus the plural string.
                if (announcement.replyCount == 0) {
                    PostFeedAdapter.countView.setVisibility(View.GONE);
                    PostFeedAdapter.secondaryView.setVisibility(View.GONE);
                }
                else {
                    PostFeedAdapter.countView.setVisibility(View.VISIBLE);
                    PostFeedAdapter.secondaryView.setVisibility(View.VISIBLE);
                    String s;
                    if (announcement.replyCount == 1) {
                        s = this.postView.activityRef.get().getString(StringIds.reply_singular);
                    }
                    else {
                        s = this.postView.activityRef.get().getString(StringIds.reply_plural);
                    }
                    PostFeedAdapter.countView.setText(announcement.replyCount + " " + s);
                }
            }
            PostFeedAdapter.container.setOnClickListener(new ItemClickListener(this, n));
        }
        else {
            // Footer bind: this cast requires the layout manager to be a LinearLayoutManager.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)this.postView.recyclerView.getLayoutManager();
            final int n2 = linearLayoutManager.findLastVisibleItemPosition() + 1;
            new StringBuilder().append(n2);
            new StringBuilder().append(n);
            // With no posts the footer does nothing and hasMore stays as it is.
            if (this.postView.posts.size() == 0) {
                return;
            }
            // If the row after the last fully visible one is past the last post, everything fits
            // and paging stops; with 4 posts all fully visible, 3 + 1 >= 4. The refresh that
            // removes the footer is posted 200 ms later rather than run during this bind.
            if (linearLayoutManager.findLastCompletelyVisibleItemPosition() + 1 >= this.postView.posts.size()) {
                this.hasMore = false;
                this.loadPending = true;
                new Handler().postDelayed(new NotifyRunnable(this), 200L);
            }
            else if (linearLayoutManager.findLastVisibleItemPosition() + 1 == n) {
                if (this.listener != null) {
                    this.listener.onLoadMore();
                }
                this.loadPending = true;
            }
        }
    }
    
    @Override
    public final int getItemViewType(final int n) {
        int n2;
        // Only the position just past the last post is the footer (type 2), and that position
        // exists only while hasMore adds it.
        if (n == this.postView.posts.size()) {
            n2 = 2;
        }
        else {
            n2 = 1;
        }
        return n2;
    }
    
    /**
     * Picks the action glyph for a folder by matching its name, ignoring case, against four
     * folder-id constants. The alternate glyph is used when PostView asks for it, and an unmatched
     * name gets the default glyph. The text color is tinted only when the resource flag is set.
     */
    private void setActionText(final TextAwesome textAwesome, final Announcement announcement) {
        if (this.postView.getResources().getBoolean(EngageResourceIds.tint_action_icon)) {
            textAwesome.setTextColor(this.postView.getResources().getColor(ColorIds.action_icon_color));
        }
        if (announcement.name.equalsIgnoreCase(com.ms.engage.utils.PrefKeys.FOLDER_ID_PRIMARY)) {
            if (this.postView.useAlternateIcons) {
                textAwesome.setText(StringIds.icon_primary_alt);
            }
            else {
                textAwesome.setText(StringIds.icon_primary);
            }
        }
        else if (announcement.name.equalsIgnoreCase(com.ms.engage.utils.PrefKeys.FOLDER_ID_SECONDARY)) {
            if (this.postView.useAlternateIcons) {
                textAwesome.setText(StringIds.icon_secondary_alt);
            }
            else {
                textAwesome.setText(StringIds.icon_secondary);
            }
        }
        else if (announcement.name.equalsIgnoreCase(com.ms.engage.utils.PrefKeys.FOLDER_ID_TERTIARY)) {
            if (this.postView.useAlternateIcons) {
                textAwesome.setText(StringIds.icon_tertiary_alt);
            }
            else {
                textAwesome.setText(StringIds.icon_tertiary);
            }
        }
        else if (announcement.name.equalsIgnoreCase(com.ms.engage.utils.PrefKeys.FOLDER_ID_QUATERNARY)) {
            textAwesome.setText(StringIds.icon_quaternary);
            if (this.postView.useAlternateIcons) {
                textAwesome.setText(StringIds.icon_quaternary_alt);
            }
            else {
                textAwesome.setText(StringIds.icon_quaternary);
            }
        }
        else {
            textAwesome.setText(StringIds.icon_default);
        }
    }
    
    @Override
    public final int getItemCount() {
        int n;
        // With 10 posts and hasMore true this returns 11, and position 10 is the footer.
        if (this.hasMore) {
            n = this.postView.posts.size() + 1;
        }
        else {
            n = this.postView.posts.size();
        }
        return n;
    }
    
    /**
     * Sets an avatar placeholder and circular bordered rounding on the view, then loads the post's
     * photo; nothing happens for a null view or a null post.
     */
    private void loadImage(final SimpleDraweeView simpleDraweeView, int i) {
        if (simpleDraweeView != null) {
            final Announcement announcement = this.postView.posts.get(i);
            if (announcement != null) {
                Colleague contact = null;
                // Sender fields take priority over author fields. A cached colleague found by
                // email or id gives a contact avatar, otherwise the name gives an initial-based
                // one; if neither is found the placeholder stays unchanged.
                if (announcement.senderEmail != null || announcement.sender != null) {
                    if (announcement.senderEmail != null) {
                        ColleagueCache.getInstance();
                        contact = ColleagueCache.colleaguesById.get(announcement.senderEmail);
                    }
                    if (contact != null) {
                        simpleDraweeView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContactSized(this.postView, contact, this.postView.iconSizeDp));
                    }
                    else if (announcement.sender != null) {
                        simpleDraweeView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForInitialSized(this.postView, announcement.sender, this.postView.iconSizeDp));
                    }
                }
                else if (announcement.authorId != null || announcement.authorName != null) {
                    if (announcement.authorId != null) {
                        ColleagueCache.getInstance();
                        contact = ColleagueCache.colleaguesById.get(announcement.authorId);
                    }
                    if (contact != null) {
                        simpleDraweeView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContactSized(this.postView, contact, this.postView.iconSizeDp));
                    }
                    else if (announcement.authorName != null) {
                        simpleDraweeView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForInitialSized(this.postView, announcement.authorName, this.postView.iconSizeDp));
                    }
                }
                final RoundingParams fromCornersRadius = RoundingParams.fromCornersRadius(5.0f);
                fromCornersRadius.setBorder(this.postView.getResources().getColor(ColorIds.avatar_border_color), 1.0f);
                fromCornersRadius.setRoundAsCircle(true);
                simpleDraweeView.getHierarchy().setRoundingParams(fromCornersRadius);
                // A null, empty or default photo URL sets Uri.EMPTY so that a recycled view does
                // not keep the previous post's image.
                if (announcement.photoUrl != null && !announcement.photoUrl.isEmpty() && !Utility.isDefaultImage(announcement.photoUrl)) {
                    simpleDraweeView.setImageURI(Uri.parse(announcement.photoUrl));
                }
                else {
                    simpleDraweeView.setImageURI(Uri.EMPTY);
                }
            }
        }
    }
    
    /**
     * A null list is ignored. Otherwise the contents of PostView's list are replaced in place,
     * creating the list if it is absent, and hasMore becomes true for any non-empty list; no
     * refresh is issued here.
     */
    public final void setItems(final ArrayList<Announcement> list) {
        if (list != null) {
            if (this.postView.posts == null) {
                this.postView.posts = new ArrayList();
            }
            this.postView.posts.clear();
            this.postView.posts.addAll(list);
            this.hasMore = (this.postView.posts.size() > 0);
        }
    }
    
    @Override
    public final Filter getFilter() {
        if (this.filter == null) {
            this.filter = new PostFilter(this);
        }
        return this.filter;
    }
    
    /**
     * The id is just the position, so it does not follow a post when the list changes.
     */
    @Override
    public final long getItemId(final int n) {
        return n;
    }
}
