package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

import unnamed.BaseViewHolder;
import unnamed.MenuItem3;

/**
 * List adapter of CompanyInfoActivity: a flagged item is the company news entry, shown with its
 * pager of news; every other item is a card of the company info list.
 */
final class MultiTypeAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    static final int TYPE_ITEM = 1;
    static final int TYPE_ITEM_ANN = 2;

    private final CompanyInfoActivity activity;
    private final ArrayList<MenuItem3> items = new ArrayList<>();
    /**
     * While false, the first card of each group shows the "more" label.
     */
    boolean loadingDone = false;

    MultiTypeAdapter(CompanyInfoActivity activity, ArrayList<MenuItem3> items) {
        this.activity = activity;
        this.items.addAll(items);
    }

    final void setItems(ArrayList<MenuItem3> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    final void disableLoadMore() {
        loadingDone = true;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == TYPE_ITEM_ANN) {
            return new CompanyNewsViewHolder(inflater.inflate(CompanyNewsViewHolder.LAYOUT_ID, parent, false), activity);
        }
        return new CompanyInfoViewHolder(inflater.inflate(CompanyInfoViewHolder.layoutRes, parent, false), activity, this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).flagged ? TYPE_ITEM_ANN : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
