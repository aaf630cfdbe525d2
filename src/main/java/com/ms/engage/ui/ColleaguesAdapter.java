/*
 * Binds a list of colleagues to a RecyclerView, with an optional trailing footer row that asks the
 * load-more listener for the next page when it becomes the last visible row. Each colleague row
 * shows a name and a status label chosen from the colleague's type, subtype and the status filter.
 * A row also shows a presence icon, a subtitle, a photo and, optionally, an icon avatar. setItems
 * replaces the list, and getFilter narrows it through a filter that works on this adapter. The
 * context and the activity are held only by soft and weak references.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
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
import com.ms.engage.Drawables;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.Layouts;
import com.ms.engage.StringIds;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ErrorLogger;
import unnamed.FeatureFlags;
import unnamed.LabelStrings;
import unnamed.PageItem;
import unnamed.RequestProcessor;

/**
 * Adapter class for Colleagues list population
 */
public final class ColleaguesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    // region Variables
    private static final int TYPE_ITEM = 1;
    /**
     * The footer type is returned only for the position just past the last colleague, and only
     * while showFooter is set.
     */
    private static final int TYPE_FOOTER = 2;
    /**
     * Layout resource Id for list item
     */
    private final int layoutRes;
    /**
     * When set, each row also loads the colleague's icon into the avatar view; the first
     * constructor leaves it off.
     */
    private final boolean showAvatar;
    /**
     * contains all colleagues data
     */
    Vector<Colleague> items = new Vector<>();
    /**
     * The constructors keep the caller's vector here while items holds a copy of its entries;
     * after setItems, both fields refer to the same vector.
     */
    Vector<Colleague> originalItems;
    /**
     * Sized to the list length on construction and on every call to setItems.
     */
    private int[] positions;
    private SearchFilter2 filter;
    private boolean showFooter;
    /**
     * These are weak and soft references, so the adapter by itself does not keep the activity or
     * the context alive, and get() can then return null.
     */
    WeakReference<Activity> activityRef;
    SoftReference<Context> contextRef;
    // endregion

    private com.ms.engage.widget.recycler.LoadMoreListener loadMoreListener;
    /**
     * Set only by the seven-argument constructor; the load-more check needs it to reach the layout
     * manager.
     */
    private RecyclerView recyclerView;
    private HashMap<String, Integer> indexMap;
    boolean multiSelect;
    RequestProcessor callback;
    /**
     * Built by setStatusFilter and shown as the status label of filtered rows whose subtype is G
     * or C.
     */
    String headerText = "";
    private boolean showSubtitle;
    /**
     * Becomes non-null once setStatusFilter runs, which enables the filter-dependent status labels
     * in onBindViewHolder.
     */
    PageItem statusFilter;
    UpdateCallback changeListener;

    // region Constructors

    ColleaguesAdapter(Activity activity, Context context, int layoutId, Vector<Colleague> aList) {
        // This constructor shows the subtitle and hides the avatar; aList must not be null,
        // because Vector.addAll throws on null.
        layoutRes = layoutId;
        contextRef = new SoftReference<Context>(context);
        activityRef = new WeakReference<Activity>(activity);
        items.addAll(aList);
        originalItems = aList;
        showAvatar = false;
        showSubtitle = true;
        positions = aList == null ? null : new int[aList.size()];
    }

    /**
     * Same as the first constructor, but with the avatar flag given; showSubtitle keeps its
     * default of false here, so subtitles stay hidden.
     */
    ColleaguesAdapter(Activity activity, Context context, int layoutId, Vector<Colleague> aList,
                      boolean avatarFlag) {
        layoutRes = layoutId;
        contextRef = new SoftReference<Context>(context);
        activityRef = new WeakReference<Activity>(activity);
        items.addAll(aList);
        originalItems = aList;
        showAvatar = avatarFlag;
        positions = aList == null ? null : new int[aList.size()];
    }

    /**
     * Adds what paging needs: the listener called from onViewAttachedToWindow and the RecyclerView
     * whose layout manager finds the last visible row.
     */
    ColleaguesAdapter(Activity activity, Context context, int layoutId, Vector<Colleague> aList,
                      boolean avatarFlag, LoadMoreListener listener, RecyclerView recyclerView) {
        this(activity, context, layoutId, aList, avatarFlag);
        loadMoreListener = listener;
        this.recyclerView = recyclerView;
    }

    public final void setCallback(RequestProcessor listener) {
        callback = listener;
    }

    public final void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }
    // endregion

    @Override
    public final int getItemViewType(int position) {
        // Example: with 10 colleagues and the footer on, positions 0 to 9 are items and position
        // 10 is the footer.
        if (showFooter) {
            if (position == items.size()) {
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }
        } else {
            return TYPE_ITEM;
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                            int viewType) {
        // Item rows use the layout given at construction, and any other type gets the footer
        // layout.
        if (viewType == TYPE_ITEM) {
            return new ColleagueItemViewHolder(LayoutInflater.from(contextRef.get())
                    .inflate(layoutRes,
                            parent, false));
        } else {
            return new ColleagueFooterViewHolder2(this, LayoutInflater.from(contextRef.get())
                    .inflate(Layouts.footerLayout, parent,
                            false));
        }
    }

    /**
     * pageNode must not be null. Type 2 picks the group label, type 3 the singular department
     * label and any other type the project label, each placed into the same format string.
     */
    public final void setStatusFilter(PageItem pageNode) {
        statusFilter = pageNode;
        headerText = String.format(contextRef.get().getString(StringIds.labelFormat), LabelStrings.projectLabel);
        if (pageNode.type == 2)
            headerText = String.format(contextRef.get().getString(StringIds.labelFormat), LabelStrings.groupLabel);
        else if (pageNode.type == 3)
            headerText = String.format(contextRef.get().getString(StringIds.labelFormat), LabelStrings.departmentSingular);
        else
            headerText = String.format(contextRef.get().getString(StringIds.labelFormat), LabelStrings.projectLabel);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows need no binding here, because their text is set when the footer holder is
        // created.
        if (holder.getItemViewType() == TYPE_ITEM) {
            ColleagueItemViewHolder vh;
            vh = (ColleagueItemViewHolder) holder;
            Colleague aNode = items.get(position);

            Colleague pNode = aNode;
            if (pNode != null) {
                vh.name.setText(pNode.displayName());
                // Type G always wins. Otherwise, since && binds tighter than ||, the next branch
                // matches type S when a status filter is set, or type S with subtype C even
                // without one; for example, type S with subtype C and no filter gets the secondary
                // label.
                if (pNode.type != null && pNode.type.equalsIgnoreCase("G")) {
                    vh.status.setVisibility(View.VISIBLE);
                    vh.status.setText(StringIds.primaryStatusLabel);
                } else if (statusFilter != null && pNode.type != null && pNode.type.equalsIgnoreCase("S")
                        || (pNode.subType != null && !pNode.subType.isEmpty() && pNode.subType.equalsIgnoreCase("C")
                                && pNode.type != null && pNode.type.equalsIgnoreCase("S"))) {
                    vh.status.setVisibility(View.VISIBLE);
                    vh.status.setText(StringIds.secondaryStatusLabel);
                } else if (statusFilter != null && pNode.subType != null && !pNode.subType.isEmpty()
                        && (pNode.subType.equalsIgnoreCase("G") || pNode.subType.equalsIgnoreCase("C"))) {
                    // Reached when a status filter is set and the subtype is G or C but neither
                    // earlier case matched; the label is the header text built in setStatusFilter.
                    vh.status.setVisibility(View.VISIBLE);
                    vh.status.setText(headerText);
                } else {
                    // A recycled row must be hidden explicitly, or it would keep the status of the
                    // colleague it showed before.
                    vh.status.setVisibility(View.GONE);
                }

                // presenceText must not be null, since it is trimmed below.
                String presenceText = pNode.presenceText;
                // The current user's own presence comes from shared preferences and defaults to
                // Offline when unset.
                String currentStatus = contextRef.get().getSharedPreferences(PrefKeys.prefsName, 0)
                        .getString("self_presence", "Offline");

                // No presence icon is shown for anyone while the current user is offline, or when
                // this colleague's presence text is blank.
                if (!currentStatus.equalsIgnoreCase("Offline")
                        && presenceText.trim().length() > 0) {
                    if (Utility.canShowPresence(pNode)) {
                        vh.presence.setVisibility(View.VISIBLE);
                        applyPresence(vh.presence, pNode);
                    } else {
                        hide(vh.presence);
                    }
                } else {
                    hide(vh.presence);
                }

                // The badge is always hidden here; the null check covers layouts that have no
                // badge view.
                if (vh.badge != null) vh.badge.setVisibility(View.GONE);

                // showSubtitle is true only with the first constructor, so adapters built by the
                // other constructors always hide the subtitle.
                if (showSubtitle) {
                    if (pNode.subtitle != null && !pNode.subtitle.isEmpty()) {
                        vh.subtitle.setText(pNode.subtitle);
                        vh.subtitle.setVisibility(View.VISIBLE);
                    } else {
                        vh.subtitle.setVisibility(View.GONE);
                    }
                } else {
                    vh.subtitle.setVisibility(View.GONE);
                }
            }

            SimpleDraweeView photoView = vh.photo;
            if (pNode != null) {
                photoView.setVisibility(View.VISIBLE);
                // Shape value 2 makes the photo a circle, but only when the view already has
                // rounding parameters.
                if (Utility.getPhotoShape(contextRef.get()) == 2) {
                    RoundingParams rp = photoView.getHierarchy().getRoundingParams();
                    if (rp != null) {
                        rp.setRoundAsCircle(true);
                        photoView.getHierarchy().setRoundingParams(rp);
                    }
                }
                // The contact placeholder stays visible while the photo loads, and also when no
                // photo is set.
                photoView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(
                        contextRef.get(), pNode));
                if (!pNode.useDefaultPhoto) {
                    String photo = pNode.photoUrl;
                    if (photo != null) {
                        // Spaces are encoded before parsing, so "a b.png" becomes "a%20b.png";
                        // Uri.EMPTY clears any photo left over from a recycled row.
                        photoView.setImageURI(Uri.parse(photo.replaceAll(" ", "%20")));
                    } else photoView.setImageURI(Uri.EMPTY);
                } else photoView.setImageURI(Uri.EMPTY);
            }

            // The avatar is filled from the colleague's icon fields, not from its photo, through
            // loadAvatarFromData.
            if (showAvatar) {
                Colleague iconObj = (Colleague) aNode;
                loadAvatarFromData(vh.avatar, iconObj);
            } else vh.avatar.setVisibility(View.GONE);

            // Clicks are taken on the divider view, which is tagged with the adapter position so
            // the listener can find the item.
            if (itemClickListener != null) {
                vh.divider.setTag(position);
                vh.divider.setOnClickListener(itemClickListener);
            }

        }
    }

    // Requests the next page once the footer is the last visible item
    @Override
    public final void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof ColleagueFooterViewHolder2) {
            if (null != recyclerView && !items.isEmpty()) {
                // The cast needs the list to use a LinearLayoutManager; with no RecyclerView or no
                // items, no page is requested.
                LinearLayoutManager layoutManager =
                        (LinearLayoutManager) recyclerView.getLayoutManager();
                if (items.size() == 0) return;
                if (layoutManager.findLastVisibleItemPosition() == holder.getAdapterPosition()) {
                    // loadMoreListener stays unset with the first two constructors, so it can be
                    // null here.
                    if (null != loadMoreListener)
                        loadMoreListener.onLoadMore();
                }
            }

        }
    }

    @Override
    public final int getItemCount() {
        // One extra row is counted for the footer; for example, 10 colleagues give 11 rows.
        if (showFooter) return items.size() + 1;
        else return items.size();
    }

    public final Colleague getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the live vector, not a copy, so changes to it show on the next notify.
     */
    public final Vector<Colleague> getItems() {
        return items;
    }

    /**
     * Takes effect only after the owner notifies the adapter that the data has changed.
     */
    public final void setShowFooter(boolean show) {
        showFooter = show;
    }

    private static void hide(ImageView imageview) {
        imageview.setVisibility(View.GONE);
    }

    /**
     * App type 7 never shows presence icons.
     */
    private static void applyPresence(ImageView presenceView, Colleague pNode) {
        if (EngageApp.loadAppType() != 7) {

            presenceView.setVisibility(View.VISIBLE);
            // The icon derived from the user's state is set first, and then replaced by the mobile
            // icon when that applies.
            presenceView.setImageResource(UiUtils.getPresenceIconResFromUser(pNode));
            String presence = pNode.presenceText;

            // Because && binds tighter than ||, a non-empty "On mobile" or any "Online on mobile"
            // text picks the mobile icon. presenceState is then set to 3 on the colleague object
            // itself.
            if (presence.length() != 0 && presence.equalsIgnoreCase("On mobile")
                    || presence.equalsIgnoreCase("Online on mobile")) {
                presenceView.setImageResource(Drawables.mobilePresence);
                pNode.presenceState = 3;
            }
        } else {
            presenceView.setVisibility(View.GONE);
        }

    }

    /**
     * Runs the same photo steps as onBindViewHolder, applied to the given view; a null colleague
     * leaves the view unchanged.
     */
    private void loadAvatar(SimpleDraweeView avatar, Colleague pNode) {

        if (pNode != null) {
            avatar.setVisibility(View.VISIBLE);
            if (Utility.getPhotoShape(contextRef.get()) == 2) {
                RoundingParams rp = avatar.getHierarchy().getRoundingParams();
                if (rp != null) {
                    rp.setRoundAsCircle(true);
                    avatar.getHierarchy().setRoundingParams(rp);
                }
            }
            avatar.getHierarchy().setPlaceholderImage(
                    ChatDataManager.avatarForContact(contextRef.get(), pNode));
            if (!pNode.useDefaultPhoto) {
                String photo = pNode.photoUrl;
                if (photo != null) {
                    avatar.setImageURI(Uri.parse(photo.replaceAll(" ", "%20")));
                } else avatar.setImageURI(Uri.EMPTY);
            } else avatar.setImageURI(Uri.EMPTY);
        }
    }

    /**
     * Shows the colleague's icon only when icons are enabled and the app is not in limited mode.
     * Otherwise, or for a null colleague, the view is hidden.
     */
    private void loadAvatarFromData(SimpleDraweeView avatar, Object obj) {
        Colleague icon = (Colleague) obj;

        if (FeatureFlags.iconsEnabled && !Engage.limitedMode) {
            if (icon != null) {

                String photo = icon.iconUrl;
                Drawable defIcon = ContextCompat.getDrawable(contextRef.get(), Drawables.defaultIcon);

                // A non-empty icon URL is loaded with its spaces encoded; any failure while
                // parsing or setting it is logged and leaves only the default icon.
                if (photo != null && photo.length() > 0) {
                    avatar.setVisibility(View.VISIBLE);
                    try {
                        photo = photo.replaceAll(" ", "%20");
                        avatar.getHierarchy().setPlaceholderImage(defIcon);
                        avatar.setImageURI(Uri.parse(photo));
                    } catch (Exception E) {
                        ErrorLogger.log(E);
                        avatar.getHierarchy().setPlaceholderImage(defIcon);
                        avatar.setImageURI(Uri.EMPTY);
                    }
                } else {
                    // With no URL, an icon id that is not null, not empty and not 0 still shows
                    // the view with the default icon; an id of 0, for example, hides it.
                    if (icon.iconId != null && !icon.iconId.equals("0") && icon.iconId.length()!=0) {
                        avatar.setVisibility(View.VISIBLE);
                        avatar.getHierarchy().setPlaceholderImage(defIcon);
                        avatar.setImageURI(Uri.EMPTY);
                    } else {
                        avatar.setVisibility(View.GONE);
                    }
                }

            } else avatar.setVisibility(View.GONE);
        } else {
            avatar.setVisibility(View.GONE);
        }

    }

    /**
     * Runs the same icon steps as loadAvatarFromData for a given URL, but without the feature
     * checks; pNode must not be null when the URL is empty.
     */
    private void loadImage(Colleague pNode, String photo, SimpleDraweeView avatar) {

        Drawable defIcon = ContextCompat.getDrawable(contextRef.get(), Drawables.defaultIcon);


        if (photo != null && photo.length() > 0) {
            avatar.setVisibility(View.VISIBLE);
            try {
                photo = photo.replaceAll(" ", "%20");
                avatar.getHierarchy().setPlaceholderImage(defIcon);
                avatar.setImageURI(Uri.parse(photo));
            } catch (Exception E) {
                ErrorLogger.log(E);
                avatar.getHierarchy().setPlaceholderImage(defIcon);
                avatar.setImageURI(Uri.EMPTY);
            }
        } else {
            if (pNode.iconId!=null && !pNode.iconId.equals("0") && pNode.iconId.length()!=0) {
                avatar.setVisibility(View.VISIBLE);
                avatar.getHierarchy().setPlaceholderImage(defIcon);
                avatar.setImageURI(Uri.EMPTY);
            } else {
                avatar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * After this, the adapter cannot inflate or bind rows, since its context, activity and item
     * references are all null.
     */
    private void release() {
        contextRef.clear();
        contextRef = null;
        items.clear();
        items = null;
        activityRef.clear();
        activityRef = null;
    }

    private void refresh() {
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored; otherwise items is refilled from it, so the caller's vector itself
     * is not kept.
     */
    public final void setItems(Vector<Colleague> aList) {
        if (aList != null) {
            if (items == null) items = new Vector<Colleague>();
            items.clear();
            items.addAll(aList);
            // From this point, originalItems and items are the same vector.
            originalItems = items;
            positions = null;
            positions = new int[items.size()];
            // The change listener is told only after the new items are in place; setItems itself
            // does not notify the adapter.
            if (changeListener != null) changeListener.setupPopup();
        }
    }

    @Override
    public final Filter getFilter() {
        // The filter is created once, bound to this adapter, and reused on later calls.
        if (filter == null) filter = new SearchFilter2(this);
        return filter;
    }

    View.OnClickListener itemClickListener;

    private void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    final void setChangeListener(UpdateCallback changeListener) {
        this.changeListener = changeListener;
    }
}
