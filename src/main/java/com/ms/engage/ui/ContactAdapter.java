/*
 * Shows a Vector of Folder objects as RecyclerView rows. It can add a header row at position 0,
 * shown only while there are fewer than 20 items, and a load-more footer after the last item.
 * getItemViewType picks one of three view types, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills each row with a title, a preview built from the folder's cover,
 * status and presence icons, and an avatar set by loadAvatar. Binding the footer either drops the
 * footer once every item fits on screen or asks the LoadMoreListener for more data. The context is
 * held through a SoftReference and read with contextRef.get() without null checks, so none of this
 * may run after release.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.SoftReference;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ErrorLogger;
import unnamed.Folder;
import unnamed.Link;
import unnamed.PageItem;
import unnamed.ThumbnailItem;

/**
 * Filterable through a single lazily created SearchFilter that is handed this adapter. Which rows
 * exist depends on hasHeader and hasFooter, which must agree across getItemCount, getItemViewType
 * and onBindViewHolder.
 */
public final class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        Filterable {
    /**
     * The view type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. Any other value makes onCreateViewHolder return null.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_HEADER = 3;
    /**
     * Under memory pressure the context can be collected and get() then returns null. release also
     * clears it.
     */
    SoftReference<Context> contextRef;
    RelativeLayout.LayoutParams itemLayoutParams;
    /**
     * Backing list for the item rows. When hasHeader is set, adapter position p shows items[p -
     * 1].
     */
    Vector<Folder> items;
    /**
     * The constructor and setItems point this at the same Vector as items, so a change made
     * through either reference shows in both.
     */
    Vector<Folder> filteredItems;
    /**
     * Set on each item row's container, with that row's Folder as the tag, and on the header
     * layout while the header is visible.
     */
    View.OnClickListener clickListener;
    private boolean hasFooter;
    private boolean hasHeader;
    private SearchFilter filter;
    private EmptyRecyclerView recyclerView;
    private LoadMoreListener loadMoreListener;
    /**
     * One-based marker. The item at index lastPosition - 1 shows the arrow, and 0 means no row
     * does. For example, lastPosition 3 shows the arrow on items[2].
     */
    int lastPosition;
    private LayoutInflater inflater;

    /**
     * Copies conversations into a new Vector, so later changes to the caller's Vector do not reach
     * the rows until setItems is called. Both context and conversations must be non-null, because
     * addAll and getSystemService are called on them directly.
     */
    public ContactAdapter(Context context, Vector<Folder> conversations, LoadMoreListener loadMoreListener, EmptyRecyclerView recyclerView, View.OnClickListener clickListener) {
        this.contextRef = new SoftReference<>(context);
        items = new Vector<>();
        items.addAll(conversations);
        filteredItems = new Vector<>();
        // From here on, filteredItems and items are the same Vector object.
        filteredItems = items;
        this.loadMoreListener = loadMoreListener;
        this.recyclerView = recyclerView;
        this.clickListener = clickListener;
        inflater = (LayoutInflater) contextRef.get()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the value just stored. Changing it changes getItemCount, so the caller has to notify
     * the adapter afterwards.
     */
    public boolean setHasFooter(boolean hasFooter) {
        return this.hasFooter = hasFooter;
    }

    private boolean setHasHeader(boolean hasHeader) {
        return this.hasHeader = hasHeader;
    }

    /**
     * Gives null rather than throwing when items is null or position is at or past its end.
     */
    private Object getItem(int position) {
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Item rows are inflated from a layout parser fetched through Resources. The footer and
        // header use plain layout ids and get holders that keep a reference to this adapter.
        RecyclerView.ViewHolder vh;
        if (viewType == ContactAdapter.TYPE_ITEM) {
            // attachToRoot is false so that the parent supplies the layout params while
            // RecyclerView itself attaches the view.
            final View view = inflater.inflate(contextRef.get().getResources().getLayout(ResourceIds.conversation_list_item), parent, false);
            vh = new ConversationViewHolder(view);
        } else if (viewType == ContactAdapter.TYPE_FOOTER) {
            final View view = LayoutInflater.from(contextRef.get()).inflate(ResourceIds.load_more_footer, parent, false);
            vh = new SearchHeaderViewHolder(this, view);
        } else if (viewType == ContactAdapter.TYPE_HEADER) {
            final View view = LayoutInflater.from(contextRef.get()).inflate(ResourceIds.list_header, parent, false);
            vh = new ListSectionViewHolder(this, view);
        } else {
            // Any unknown view type yields a null holder.
            vh = null;
        }
        return vh;
    }

    @Override
    public Filter getFilter() {
        // Each call returns the same SearchFilter instance.
        return getFilterInstance();
    }

    private void setLastPosition(int position) {
        this.lastPosition = position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Only TYPE_ITEM rows return early. Footer and header rows fall through to their own
        // branches below.
        if (holder.getItemViewType() == ContactAdapter.TYPE_ITEM) {
            int position = pos;
            ConversationViewHolder vholder = (ConversationViewHolder) holder;
            // The header takes adapter position 0, so with a header pos 1 maps to items[0].
            if (hasHeader)
                --position;

            Folder c = null;

            // A position past the end leaves c null, and the row is then drawn with blank text and
            // hidden extras.
            if (items != null && position < items.size()) {
                c = items.get(position);
            }

            /**
             * set name of Folder
             */
            if (c != null) {
                // The title and subtitle views both show name2.
                vholder.titleView.setText(c.name2);
                vholder.subtitleView.setText(c.name2);
            } else {
                vholder.titleView.setText("");
                vholder.subtitleView.setText("");
            }
            // Recycled views can carry a visible arrow, so every bind sets the arrow's visibility
            // explicitly.
            if (lastPosition != 0 && position == (lastPosition - 1)) {
                vholder.arrowView.setVisibility(View.VISIBLE);

            } else {
                vholder.arrowView.setVisibility(View.GONE);
            }

            // The preview starts as the unescaped cover text. These casts require cover to be a
            // ChatMessage, or a ClassCastException is thrown here.
            if (c != null && c.cover != null) {
                String cover = Utility.unescapeHtml2(c.cover.toString());
                vholder.dateView.setVisibility(View.VISIBLE);
                // A blank preview with an attachment falls back to the attachment text when
                // revision is 0, or when revision is non-zero and encrypted. Otherwise it
                // unescapes the cover text again.
                if ((cover == null || cover.trim().length() == 0)
                        && ((ChatMessage) c.cover).attachment != null) {
                    if (c.cover.revision != 0 && c.cover.encrypted) {
                        cover = ((ChatMessage) c.cover).attachment.text;
                    } else if (c.cover.revision == 0)
                        cover = ((ChatMessage) c.cover).attachment.text;
                    else
                        cover = Utility.unescapeHtml2(c.cover.toString());

                }
                // messageType 20 replaces whatever preview was chosen above with the
                // system_message_preview string.
                if (((ChatMessage) c.cover).messageType == 20) {
                    cover = contextRef.get().getString(StringIds.system_message_preview);
                }

                // When Engage.hideMessagePreview is set, the else branch shows
                // hidden_message_preview in preview_text_color and hides the status icon.
                if (!Engage.hideMessagePreview) {
                    // Read-only folders prefix the preview with the first word of cover.title in
                    // bold. For example, the title "First Last" with preview "hi" becomes "First:
                    // hi", with "First" bold.
                    if (c.readOnly) {
                        String title = Utility.unescapeHtml2(c.cover.title);
                        // The literal string "null" counts as no title.
                        if (title == null || title.equals("null"))
                            title = "";
                        if (title.length() != 0) {
                            if (title.indexOf(" ") != -1) {
                                title = title.substring(0, title.indexOf(" "));
                            }
                            // If building the spans throws, for example because cover is null, the
                            // preview is rebuilt as HTML with the bold name followed by the text
                            // in preview_text_color.
                            try {
                                final SpannableStringBuilder sb = new SpannableStringBuilder();
                                final SpannableString spannableName = new SpannableString(title + ": ");
                                spannableName.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(),
                                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                sb.append(spannableName);
                                final SpannableString spannableDesc = new SpannableString(
                                        cover);
                                spannableDesc.setSpan(new StyleSpan(Typeface.NORMAL), 0, cover.length(),
                                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                sb.append(spannableDesc);
                                vholder.dateView.setText(sb);
                            } catch (final Exception e) {
                                vholder.dateView.setText(Html.fromHtml("<b>" + title
                                        + "</b>: " + "<font color='" + contextRef.get().getResources().getColor(ColorIds.preview_text_color)
                                        + "'>" + cover + "</font>"));
                            }
                        } else
                            vholder.dateView.setText(cover);
                    } else
                        vholder.dateView.setText(cover);

                    // This branch is for messages whose cover.path equals the current user id: the
                    // preview is non-blank, the folder is not read-only and type is not 1. flags2
                    // 3 shows read, 2 delivered, 1 sent and anything else pending. With revision
                    // 1, 3 and 2 show the tinted highlight icon instead.
                    if (cover != null && cover.trim().length() != 0
                            && !c.readOnly
                            && c.cover.path != null
                            && c.cover.path.equals(Engage.currentUserId)
                            && c.cover.type != 1) {
                        ChatMessage chatMessage = (ChatMessage) c.cover;
                        vholder.iconView.setVisibility(View.VISIBLE);
                        // Default top padding of 12. The highlight icon replaces it with 5.
                        vholder.iconView.setPadding(2, 12, 2, 0);
                        if (chatMessage.flags2 == 3) {
                            if (c.cover.revision == 1 && c.cover.path.equals(Engage.currentUserId)) {
                                vholder.iconView.setPadding(2, 5, 2, 0);

                                vholder.iconView.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), ViewIds.ic_status_highlight));
                                vholder.iconView.setColorFilter(ContextCompat.getColor(contextRef.get(), ColorIds.status_icon_tint));

                            } else {
                                vholder.iconView.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), ViewIds.ic_status_read));
                                // Clears any status_icon_tint that a recycled row kept from an
                                // earlier highlight bind.
                                vholder.iconView.setColorFilter(null);
                            }
                        } else {
                            if (chatMessage.flags2 == 2) {
                                if (c.cover.revision == 1 && c.cover.path.equals(Engage.currentUserId)) {
                                    vholder.iconView.setPadding(2, 5, 2, 0);

                                    vholder.iconView.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), ViewIds.ic_status_highlight));
                                    vholder.iconView.setColorFilter(ContextCompat.getColor(contextRef.get(), ColorIds.status_icon_tint));

                                } else {
                                    vholder.iconView.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), ViewIds.ic_status_delivered));
                                    vholder.iconView.setColorFilter(null);
                                }
                            } else if (chatMessage.flags2 == 1) {
                                vholder.iconView.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), ViewIds.ic_status_sent));
                                vholder.iconView.setColorFilter(null);
                            } else {
                                vholder.iconView.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), ViewIds.ic_status_pending));
                                vholder.iconView.setColorFilter(null);
                            }
                        }
                    } else {
                        // For every other case, the icon appears only as the tinted highlight,
                        // when flags2 is 2 or 3, revision is 1 and path is the current user.
                        // Otherwise it is hidden and its tint cleared.
                        ChatMessage chatMessage = (ChatMessage) c.cover;

                        if (chatMessage.flags2 == 3) {
                            if (c.cover.revision == 1 && c.cover.path != null && c.cover.path.equals(Engage.currentUserId)) {
                                vholder.iconView.setVisibility(View.VISIBLE);
                                vholder.iconView.setPadding(2, 5, 2, 0);
                                vholder.iconView.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), ViewIds.ic_status_highlight));
                                vholder.iconView.setColorFilter(ContextCompat.getColor(contextRef.get(), ColorIds.status_icon_tint));

                            } else {
                                vholder.iconView.setVisibility(View.GONE);
                                vholder.iconView.setColorFilter(null);
                            }
                        } else {
                            if (chatMessage.flags2 == 2) {
                                if (c.cover.revision == 1 && c.cover.path != null && c.cover.path.equals(Engage.currentUserId)) {
                                    vholder.iconView.setVisibility(View.VISIBLE);
                                    vholder.iconView.setPadding(2, 5, 2, 0);
                                    vholder.iconView.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), ViewIds.ic_status_highlight));
                                    vholder.iconView.setColorFilter(ContextCompat.getColor(contextRef.get(), ColorIds.status_icon_tint));

                                } else {
                                    vholder.iconView.setVisibility(View.GONE);
                                    vholder.iconView.setColorFilter(null);
                                }
                            } else {

                                vholder.iconView.setVisibility(View.GONE);
                                vholder.iconView.setColorFilter(null);
                            }
                        }
                    }
                } else {
                    vholder.dateView.setText(Html.fromHtml("<font color='" + contextRef.get().getResources().getColor(ColorIds.preview_text_color)
                            + "'>" + contextRef.get().getString(StringIds.hidden_message_preview) + "</font>"));
                    vholder.iconView.setVisibility(View.GONE);
                }
            } else {
                // With no cover there is no preview and no status icon.
                vholder.dateView.setVisibility(View.GONE);
                vholder.iconView.setVisibility(View.GONE);
            }

            if (c != null) {
                try {
                    // The time view appears only for read-only folders updated within the last
                    // day. Its top padding is 16dp when firstPos is 1 and 5dp otherwise.
                    if (c.readOnly && !DateTimeUtils.isOlderThanOneDay(c.updatedAt)) {
                        vholder.timeView.setVisibility(View.VISIBLE);
                        if (c.firstPos == 1)
                            vholder.timeView.setPadding(UiUtils.dpToPixels(contextRef.get(), 15.0F), UiUtils.dpToPixels(contextRef.get(), 16.0F), 0, 0);
                        else
                            vholder.timeView.setPadding(UiUtils.dpToPixels(contextRef.get(), 15.0F), UiUtils.dpToPixels(contextRef.get(), 5.0F), 0, 0);
                    } else
                        vholder.timeView.setVisibility(View.GONE);
                } catch (final Exception e) {
                    // ignored
                }
                // countView follows the same firstPos == 1 test as the time padding.
                if (c.firstPos == 1)
                    vholder.countView.setVisibility(View.VISIBLE);
                else
                    vholder.countView.setVisibility(View.GONE);

                // A non-zero getId() is passed to getRelativeTimeWithSuffix and the result is
                // shown in nameView. Zero hides the view.
                if (c.getId() != 0) {
                    vholder.nameView.setVisibility(View.VISIBLE);
                    vholder.nameView
                            .setText(DateTimeUtils.getRelativeTimeWithSuffix(c.getId(),
                                    true));
                } else
                    vholder.nameView.setVisibility(View.GONE);
                // INVISIBLE keeps the marker's space in the layout so the row does not shift.
                // statusView below uses GONE instead.
                if (c.synced)
                    vholder.markerView.setVisibility(View.VISIBLE);
                else
                    vholder.markerView.setVisibility(View.INVISIBLE);

                if (c.offline)
                    vholder.statusView.setVisibility(View.VISIBLE);
                else
                    vholder.statusView.setVisibility(View.GONE);
            } else {
                // Resets the views that a recycled row could otherwise carry over from a previous
                // Folder.
                vholder.nameView.setVisibility(View.GONE);
                vholder.markerView.setVisibility(View.INVISIBLE);
                vholder.statusView.setVisibility(View.GONE);
            }

            // Called even when c is null. In that case loadAvatar's first field access throws
            // inside its try, and the exception is only logged.
            loadAvatar(vholder.avatarView, c, vholder.badgeView);

            if (clickListener != null) {
                // The Folder rides on the view tag so that the shared listener can tell which row
                // was tapped.
                vholder.containerView.setTag(c);
                vholder.containerView.setOnClickListener(clickListener);
            }
            return;
        } else if (holder.getItemViewType() == ContactAdapter.TYPE_FOOTER) {
            // Footer bind. It does nothing when items is empty.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (items.size() == 0)
                return;
            // If the last fully visible index plus one reaches the item count, every item fits on
            // screen and no footer is needed. For example, with 8 items and index 7 fully visible,
            // 8 >= 8 turns the footer off.
            if (layoutManager.findLastCompletelyVisibleItemPosition()
                    + 1 >= items.size()) {
                hasFooter = false;
                // The runnable is posted on a Handler for the current thread's Looper and runs 200
                // ms later, rather than during this bind pass.
                Handler handler = new Handler();
                final Runnable r = new AdapterRefreshRunnable(this);
                handler.postDelayed(r, 200);
                return;
            }
            // Loads more when the footer sits just after the last visible position. For example,
            // with 30 items the footer is at 30, and if the last visible index is 29 onLoadMore
            // runs.
            if ((layoutManager.findLastVisibleItemPosition() + 1) == pos) {
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
                return;
            }
        } else if (holder.getItemViewType() == ContactAdapter.TYPE_HEADER) {
            if (items.size() == 0)
                return;
            ListSectionViewHolder viewHolder = (ListSectionViewHolder) holder;
            // The header is visible and clickable only while there are fewer than 20 items.
            // Otherwise it is hidden and its listener removed, so a recycled header keeps no stale
            // click target.
            if (items.size()
                    < 20) {
                viewHolder.layout.setVisibility(View.VISIBLE);
                viewHolder.layout.setOnClickListener(
                        clickListener);
            } else {
                viewHolder.layout.setVisibility(View.GONE);
                viewHolder.layout.setOnClickListener(null);
            }
        }
    }

    @Override
    public long getItemId(int position) {

        // The id is the position itself, or 0 for positions outside items, so ids are tied to
        // position and not to the Folder.
        return items != null && position < items.size() ? position : 0;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for each extra row that is enabled. For example, 10 items with both header
        // and footer give 12.
        return (hasFooter && hasHeader) ? (items.size() + 2) : ((!hasFooter && !hasHeader) ? items.size() : items.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is tested first and sits at position items.size(). With 20 or more items,
        // position 0 is typed as an item even when hasHeader is set.
        if (items.size() == position && hasFooter) {
            return ContactAdapter.TYPE_FOOTER;
        } else if (items.size()
                < 20 && position == 0 && hasHeader) {
            return TYPE_HEADER;
        } else {
            return ContactAdapter.TYPE_ITEM;
        }
    }

    /**
     * Sets the placeholder and image URI for a row and, for ThumbnailItem rows with a resolved
     * colleague, the presence badge. Every path sets a URI, even Uri.EMPTY, so a recycled view
     * drops its previous picture.
     */
    private void loadAvatar(SimpleDraweeView avatarView,
                            Folder c, ImageView badgeView) {
        avatarView.setVisibility(View.VISIBLE);
        int photoShape = Utility.getPhotoShape(contextRef.get());
        // Photo shape 2 turns on circular rounding, and only when the hierarchy already has
        // RoundingParams. Otherwise the shape is left unchanged.
        if (photoShape == 2) {
            RoundingParams params = avatarView.getHierarchy()
                    .getRoundingParams();
            if (params != null) {
                params.setRoundAsCircle(true);
                avatarView.getHierarchy().setRoundingParams(params);
            }
        }
        Colleague colleague = null;
        try {
            // PageItem rows hide the badge, use the conversation placeholder and load subtitle
            // with spaces encoded as %20 unless expanded is set.
            if (c instanceof PageItem) {
                PageItem item = (PageItem) c;

                badgeView.setVisibility(View.GONE);
                avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.getInstance().avatarForConversation(contextRef.get(), item));
                if (!c.expanded) {
                    String avatar = item.subtitle;
                    if (avatar != null) {
                        avatarView.setImageURI(Uri.parse(avatar.replaceAll(" ", "%20")));
                    } else avatarView.setImageURI(Uri.EMPTY);
                } else avatarView.setImageURI(Uri.EMPTY);
            } else {
                // Any other Folder is cast to ThumbnailItem. A failing cast, like any exception
                // below, lands in the catch.
                ThumbnailItem item = (ThumbnailItem) c;

                if (c.links != null && !c.links.isEmpty()) {
                    int state = 0;

                    // Takes the first link whose target name differs from the current user, then
                    // swaps in the ColleagueCache entry for that name, which may be null.
                    for (int i = 0; i < c.links.size(); i++) {
                        final Link link = c.links.get(i);
                        if (link != null && link.target != null
                                && !link.target.name.equals(Engage.currentUserId)) {
                            colleague = ((Colleague) link.target);
                            state = 1;
                            break;
                        }
                    }

                    if (colleague != null) {
                        colleague = ColleagueCache.getInstance().getColleague(colleague.name);
                    }

                    if (colleague == null && state == 2) {
                        colleague = Engage.currentUser;
                    }
                }

                // When not expanded and subtitle is set, three cases apply. Another user gets the
                // contact placeholder and no image if deleted. No colleague gets the conversation
                // placeholder plus the subtitle image. A colleague named as the current user only
                // gets its image cleared.
                if (!c.expanded) {
                    if (item.subtitle != null) {
                        String avatar = item.subtitle;
                        if (colleague != null && !colleague.name.equals(Engage.currentUserId)) {
                            avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), colleague));
                            if (!colleague.isDeleted) {
                                if (avatar != null) {
                                    avatarView.setImageURI(Uri.parse(avatar.replaceAll(" ", "%20")));
                                } else avatarView.setImageURI(Uri.EMPTY);
                            } else avatarView.setImageURI(Uri.EMPTY);
                        } else {
                            if (colleague == null) {
                                avatar = item.subtitle;
                                avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.getInstance().avatarForConversation(contextRef.get(), item));
                                if (avatar != null) {
                                    avatarView.setImageURI(Uri.parse(avatar.replaceAll(" ", "%20")));
                                } else avatarView.setImageURI(Uri.EMPTY);
                            } else {
                                avatarView.setImageURI(Uri.EMPTY);
                            }
                        }
                    } else if (c.links != null && !c.links.isEmpty()) {
                        // Here subtitle is null, so avatar is null too and each path ends with
                        // Uri.EMPTY. The chosen placeholder decides what is drawn.
                        if (colleague != null && !colleague.name.equals(Engage.currentUserId)) {
                            avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), colleague));
                            if (!colleague.isDeleted) {
                                String avatar = item.subtitle;
                                if (avatar != null) {
                                    avatarView.setImageURI(Uri.parse(avatar.replaceAll(" ", "%20")));
                                } else avatarView.setImageURI(Uri.EMPTY);
                            } else avatarView.setImageURI(Uri.EMPTY);
                        } else {
                            String avatar = item.subtitle;
                            avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.getInstance().avatarForConversation(contextRef.get(), item));
                            if (avatar != null) {
                                avatarView.setImageURI(Uri.parse(avatar.replaceAll(" ", "%20")));
                            } else avatarView.setImageURI(Uri.EMPTY);

                        }
                    }
                } else {
                    // Expanded rows show only a placeholder, the contact one when a colleague was
                    // found.
                    if (colleague != null) {
                        avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), colleague));
                        avatarView.setImageURI(Uri.EMPTY);
                    } else {
                        avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.getInstance().avatarForConversation(contextRef.get(), item));
                        avatarView.setImageURI(Uri.EMPTY);
                    }
                }
                // The user's own stored presence, "self_presence" defaulting to "Offline", gates
                // every badge. While it is offline, every contact badge shows the offline icon.
                if (colleague != null) {
                    SharedPreferences sharedPref = contextRef.get().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
                    String lastPresence = sharedPref.getString("self_presence", "Offline");
                    String presence = colleague.presenceText;
                    badgeView.setVisibility(View.VISIBLE);
                    if (!lastPresence.equalsIgnoreCase("Offline")) {
                        badgeView.setImageResource(UiUtils.getPresenceIconResFromUser(colleague));
                        // A presenceText of "On mobile" or "Online on mobile", in any case,
                        // overrides the icon with the mobile one and sets presenceCode to 3 on the
                        // Colleague object the cache returned. A null presenceText throws and goes
                        // to the catch.
                        if ((presence.length() != 0 && presence.equalsIgnoreCase("On mobile")) || presence.equalsIgnoreCase("Online on mobile")) {
                            badgeView.setImageResource(ViewIds.ic_presence_mobile);
                            colleague.presenceCode = 3;
                        }
                    } else
                        badgeView.setImageResource(ViewIds.ic_presence_offline);

                }
            }
        } catch (final Exception e) {
            // Logs the error, then falls back to a placeholder with an empty URI when a colleague
            // or PageItem is known. In other cases the views keep whatever was already set.
            ErrorLogger.log(e);
            if (colleague != null) {
                avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), colleague));
                avatarView.setImageURI(Uri.EMPTY);
            } else if (c instanceof PageItem) {
                PageItem item = (PageItem) c;
                avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.getInstance().avatarForConversation(contextRef.get(), item));
                avatarView.setImageURI(Uri.EMPTY);
            }
        }
    }

    /**
     * Applies the same presence rules as the badge block at the end of loadAvatar, to a colleague
     * that must be non-null and have a non-null presenceText.
     */
    private void setPresenceIcon(Colleague colleague, ImageView badgeView) {

        SharedPreferences sharedPref = contextRef.get().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        String lastPresence = sharedPref.getString("self_presence", "Offline");
        String presence = colleague.presenceText;
        badgeView.setVisibility(View.VISIBLE);
        if (!lastPresence.equalsIgnoreCase("Offline")) {
            badgeView.setImageResource(UiUtils.getPresenceIconResFromUser(colleague));

            if ((presence.length() != 0 && presence.equalsIgnoreCase("On mobile")) || presence.equalsIgnoreCase("Online on mobile")) {
                badgeView.setImageResource(ViewIds.ic_presence_mobile);
                colleague.presenceCode = 3;
            }
        } else
            badgeView.setImageResource(ViewIds.ic_presence_offline);

    }

    /**
     * Runs the same link scan and cache lookup as loadAvatar and returns the cached colleague, or
     * null when no other user's link or cache entry exists.
     */
    private static Colleague resolveContact(Folder conversation) {
        Colleague user = null;
        if (conversation.links != null && !conversation.links.isEmpty()) {
            int state = 0;

            for (int i = 0; i < conversation.links.size(); i++) {
                final Link link = conversation.links.get(i);
                if (link != null && link.target != null && !link.target.name.equals(Engage.currentUserId)) {
                    user = ((Colleague) link.target);
                    state = 1;
                    break;
                }
            }

            if (user != null) {
                user = ColleagueCache.getInstance().getColleague(user.name);
            }

            if (user == null && state == 2) {
                user = Engage.currentUser;
            }
        }
        return user;
    }

    /**
     * Creates the filter on first request and returns that same instance afterwards until release
     * clears it.
     */
    public SearchFilter getFilterInstance() {
        if (filter == null) {
            filter = new SearchFilter(ContactAdapter.this);
        }
        return filter;
    }

    /**
     * A null argument is ignored and the current rows stay. Otherwise the existing Vector is
     * cleared and refilled, so filteredItems sees the new contents. The caller must notify the
     * adapter.
     */
    public void setItems(Vector<Folder> conversations) {
        if (conversations != null) {
            if (items == null)
                items = new Vector<>();
            else
                items.clear();

            items.addAll(conversations);
            filteredItems = items;
        }
    }

    /**
     * Clears the soft reference and nulls the lists. Afterwards getItemCount and binding would
     * throw, so this belongs only after the adapter is detached from its RecyclerView.
     */
    private void release() {
        contextRef.clear();
        contextRef = null;
        items = null;
        filter = null;
        filteredItems = null;
    }
}
