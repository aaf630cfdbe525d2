/*
 * Shows a list of PresenceInfo entries in a RecyclerView, with one of two layouts chosen for each
 * item by its online flag. Online entries use the header layout, with a name and up to four
 * optional lines, and the rest use a two-line text layout. The adapter keeps its own list, which
 * setItems replaces and addItems extends, each followed by a full refresh.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import unnamed.PresenceInfo;

public final class ResultListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder.
     */
    static int headerViewType = 1, itemViewType = 2;
    /**
     * The adapter's own list, filled by copying the caller's elements, so later changes to the
     * caller's list are not seen.
     */
    private ArrayList<PresenceInfo> items = new ArrayList<>();
    private Context context;

    public ResultListAdapter(Context context, ArrayList<PresenceInfo> results) {
        this.context = context;
        items.addAll(results);

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Header rows use the contact layout
        if (viewType == headerViewType) {
            View view = LayoutInflater.from(context).inflate(com.ms.engage.ResourceIds.result_header_item, parent, false);
            holder = new ContactViewHolder5(this, view);
        }

        // Other rows use the text layout
        else {
            View view = LayoutInflater.from(context).inflate(com.ms.engage.ResourceIds.result_text_item, parent, false);
            holder = new TextViewHolder(this, view);
        }

        return holder;
    }

    @Override
    public final int getItemViewType(int position) {

        // An online entry gets headerViewType; any other entry gets itemViewType.
        if (items.get(position).online) {
            return headerViewType;
        } else {
            return itemViewType;
        }

    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PresenceInfo item = items.get(position);
        // Branches on the holder's view type, which matches the cast because onCreateViewHolder
        // built the holder for that type.
        int viewType = holder.getItemViewType();
        if (viewType == itemViewType) {

            TextViewHolder viewHolder = (TextViewHolder) holder;
            viewHolder.titleView.setText(item.serviceCode);
            viewHolder.subtitleView.setText(item.mood);

        } else {
            ContactViewHolder5 viewHolder = (ContactViewHolder5) holder;
            viewHolder.nameText.setText(item.serviceCode);


            // Each optional line is shown only for a non-null, non-empty value and hidden
            // otherwise, so a recycled row never keeps a line from its previous item.
            if (item.profileImageUrl != null && !item.profileImageUrl.isEmpty()) {
                viewHolder.itemView.findViewById(com.ms.engage.ViewIds2.title_layout).setVisibility(View.VISIBLE);
                viewHolder.titleText.setText(item.profileImageUrl);
            } else {
                viewHolder.itemView.findViewById(com.ms.engage.ViewIds2.title_layout).setVisibility(View.GONE);
            }

            if (item.location != null && !item.location.isEmpty()) {
                viewHolder.itemView.findViewById(com.ms.engage.ViewIds2.value_layout).setVisibility(View.VISIBLE);
                viewHolder.valueText.setText(item.location);
            } else {
                viewHolder.itemView.findViewById(com.ms.engage.ViewIds2.value_layout).setVisibility(View.GONE);
            }

            if (item.timezone != null && !item.timezone.isEmpty()) {
                viewHolder.itemView.findViewById(com.ms.engage.ViewIds2.label_layout).setVisibility(View.VISIBLE);
                viewHolder.labelText.setText(item.timezone);
            } else {
                viewHolder.itemView.findViewById(com.ms.engage.ViewIds2.label_layout).setVisibility(View.GONE);
            }

            if (item.languageTag != null && !item.languageTag.isEmpty()) {
                viewHolder.itemView.findViewById(com.ms.engage.ViewIds2.detail_layout).setVisibility(View.VISIBLE);
                viewHolder.detailText.setText(item.languageTag);
            } else {
                viewHolder.itemView.findViewById(com.ms.engage.ViewIds2.detail_layout).setVisibility(View.GONE);
            }

        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /** Shows the given entries in place of the current ones. */
    public final void setItems(ArrayList<PresenceInfo> result) {
        items.clear();
        items.addAll(result);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current entries; duplicates are kept.
     */
    public final void addItems(ArrayList<PresenceInfo> result) {

        items.addAll(result);
        notifyDataSetChanged();
    }
}
