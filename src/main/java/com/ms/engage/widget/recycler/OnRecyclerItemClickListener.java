package com.ms.engage.widget.recycler;

import android.view.View;

/**
 * Told when a row of a list is tapped: the row's view and its adapter position.
 */
public interface OnRecyclerItemClickListener {
    void onItemClick(View view, int position);
}
