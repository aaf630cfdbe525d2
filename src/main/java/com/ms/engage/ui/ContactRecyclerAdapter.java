/*
 * RecyclerView adapter for choosing contacts, teams or projects; each row shows an avatar, a name
 * and either a checkbox or a radio button. items holds the rows shown and allItems the source that
 * ContactRecyclerFilter searches. The filter replaces items on each publish and then calls
 * refresh. Selection state lives outside the adapter, in ChatDataManager.textMapB keyed by item
 * name, so binding only reads it. Row clicks depend on the context type: a SelectProjects screen
 * gets ProjectClickListener, and a MAColleagueTeamShare screen gets ColleagueClickListener.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.RoundedPhotoView;

import java.lang.ref.SoftReference;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.Folder;
import unnamed.PageItem;
import unnamed.RequestProcessor;

public final class ContactRecyclerAdapter extends RecyclerView.Adapter implements Filterable {

    private static final int MODE_SINGLE = 0;
    private static final int MODE_MULTIPLE = 1;
    private static final int MODE_ALL = 2;
    /**
     * Rows shown; the filter assigns its result vector here directly.
     */
    Vector<PageItem> items = new Vector<>();
    /**
     * Full list the filter searches; a blank query shows this vector itself.
     */
    Vector<PageItem> allItems = new Vector<>();
    String filterText = "";
    /**
     * Also used to choose the row click handler and the kind of search request, by screen type.
     */
    SoftReference<Context> contextRef;
    /**
     * Receives the responses to search requests that ContactRecyclerFilter sends.
     */
    RequestProcessor callback;
    public ColleagueFilter listener;

    DataChangeObserver<String> observer;

    private int[] sectionTypes;

    private ContactRecyclerFilter filter;
    LayoutInflater inflater;

    /**
     * 100 shows a checkbox on each row; any other value shows a radio button.
     */
    int viewMode;

    private int layoutRes;
    private SoftReference<RoundedPhotoView> photoRef;

    /**
     * Returns entire list of contacts
     *
     * @return {@link Vector}<{@link PageItem}> Items
     */
    public final Vector<PageItem> getItems() {
        return items;
    }

    /**
     * Sets entire list of contacts
     *
     * @param p_items {@link Vector}<{@link PageItem}>
     */
    public final void setItems(Vector<PageItem> p_items) {
        // Replaces only the shown rows; allItems, the filter's source, stays unchanged.
        items = p_items;
    }

    /**
     * Returns Item based on position
     *
     * @param position {@link Integer}
     */
    public final PageItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the ContactFilter object, creating it on first use
     */
    public final ContactRecyclerFilter getContactFilter() {
        if (filter == null) {
            filter = new ContactRecyclerFilter(this);
        }
        return filter;
    }

    /**
     * Sets the callback for search requests
     */
    public final void setCallback(RequestProcessor callback) {
        this.callback = callback;
    }

    /**
     * The placeholder call casts the item to Folder, so every bound item must be one. Images load
     * from photoUrl, or Uri.EMPTY is set when the item uses the default photo or has no URL.
     */
    private void bindImage(SimpleDraweeView photo, Object obj) {
        if (photo != null) {
            PageItem item = (PageItem) obj;
            photo.setVisibility(View.VISIBLE);
            if (Utility.getPhotoShape(contextRef.get()) == 2) {
                RoundingParams roundingParams = photo.getHierarchy().getRoundingParams();
                if (roundingParams != null) {
                    roundingParams.setRoundAsCircle(true);
                    photo.getHierarchy().setRoundingParams(roundingParams);
                }
            }
            photo.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForConversation(contextRef.get(), (Folder) item));
            if (!item.useDefaultPhoto) {
                String imageUrl =  item.photoUrl;
                if(imageUrl!=null) {
                    // Only spaces are encoded: "a b.png" becomes "a%20b.png", and other characters
                    // pass unchanged.
                    Uri contactImageUri = Uri.parse(imageUrl.replaceAll(" ", "%20"));
                    photo.setImageURI (contactImageUri);
                }
                else
                    photo.setImageURI(Uri.EMPTY);
            } else
                photo.setImageURI(Uri.EMPTY);

        }
    }

    /**
     * Set search query text
     *
     * @param text {@link String}
     */
    public final void setFilterText(String text) {
        filterText = text;
    }

    /**
     * to create row items
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    private ContactRowHolder createHolder(ViewGroup parent) {
        // Uses the inflater fetched once in the constructor.
        View view = inflater.inflate(layoutRes, parent, false);
        return new ContactRowHolder(this, view);
    }

    /**
     * Constructor
     */

    public ContactRecyclerAdapter(Context p_Context, int viewRes, Vector<PageItem> p_Items, int p_viewMode) {
        // Copies p_Items into items but keeps p_Items itself as allItems, so the caller's vector
        // is the filter's source. The context must be live here, because the inflater is fetched
        // from it.
        contextRef = new SoftReference<Context>(p_Context);
        layoutRes = viewRes;
        items.addAll(p_Items);
        allItems = new Vector<>();
        allItems = p_Items;
        sectionTypes = (items == null) ? null : new int[items.size()];
        inflater = (LayoutInflater) contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewMode = p_viewMode;
    }

    /**
     * To update each row
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ContactRowHolder rowHolder = (ContactRowHolder) holder;
        bindItem(rowHolder, position);
    }

    /**
     * To change the viewholder based on position
     */
    private void bindItem(ContactRowHolder holder, int position) {
        Object rowObj = getItem(position);
        holder.radio.setTag(rowObj);
        holder.radio.setVisibility(View.VISIBLE);

        // Both controls' visibility is set on every bind, because a recycled holder keeps whatever
        // the previous row left.
        if (viewMode == 100) {
            // Checked when the item's name is a key in the shared selection map.
            if (ChatDataManager.textMapB.containsKey(((PageItem) rowObj).name))
                holder.checkBox.setChecked(true);
            else
                holder.checkBox.setChecked(false);

            holder.radio.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            if (ChatDataManager.textMapB.containsKey(((PageItem) rowObj).name))
                holder.radio.setChecked(true);
            else
                holder.radio.setChecked(false);

            holder.checkBox.setVisibility(View.GONE);
            holder.radio.setVisibility(View.VISIBLE);
        }

        PageItem item = null;

        if (rowObj instanceof PageItem) {
            item = (PageItem) rowObj;
            holder.sortKey = item.displayName.trim().toUpperCase();
        }
        holder.name.setText(item.displayName);
        bindImage(holder.avatar, item);

        // A new listener is attached on each bind so that what it captures matches the row now
        // shown. ProjectClickListener keeps the position, and ColleagueClickListener keeps the
        // item.
        if (contextRef.get() instanceof SelectProjects) {
            holder.itemView.setOnClickListener(new ProjectClickListener(this, position));
        }
        if (contextRef.get() instanceof MAColleagueTeamShare) {
            holder.itemView.setOnClickListener(new ColleagueClickListener(this, item));
        }
    }

    /**
     * Sets the observer notified on refresh
     */
    private void setObserver(DataChangeObserver<String> observer) {
        this.observer = observer;
    }

    /**
     * Notifies the adapter and the observer of data changes
     */

    public final void refresh() {
        // The filter calls this after each publish; it redraws every row.
        notifyDataSetChanged();

        if (observer != null) {
            observer.notifyDataSetChanged();
        }
    }

    @Override
    public final Filter getFilter() {
        return getContactFilter();
    }

    /**
     * To replace all the items in the list
     */
    public final void replaceItems(Vector<PageItem> contacts) {
        // contacts is copied first so that, when it is the same vector as items, clear() does not
        // empty it before addAll. allItems then becomes the same vector as items.
        if (contacts != null) {
            if (items == null)
                items = new Vector<PageItem>();

            Vector<PageItem> source = new Vector<PageItem>(contacts);
            items.clear();
            items.addAll(source);
            allItems = items;
            sectionTypes = null;
            sectionTypes = new int[items.size()];
        }
    }

    @Override
    public final long getItemId(int position) {
        // The id is the item's hash code.
        return items.get(position).hashCode();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

}
