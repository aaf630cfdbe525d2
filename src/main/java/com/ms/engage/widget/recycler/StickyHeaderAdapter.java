package com.ms.engage.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * The section headers of a list: the header id of each row (rows of one section share it) and the
 * header's view.
 */
public interface StickyHeaderAdapter {

    long getItemId(int position);

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position);
}
