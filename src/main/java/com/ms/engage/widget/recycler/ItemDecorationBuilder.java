package com.ms.engage.widget.recycler;

import android.support.v7.widget.RecyclerView;

/**
 * Builds the section-header decoration of a list from its adapter and its header adapter.
 */
public class ItemDecorationBuilder {

    private RecyclerView.Adapter<?> adapter;
    private RecyclerView recyclerView;
    private StickyHeaderAdapter headerAdapter;

    public ItemDecorationBuilder setAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        return this;
    }

    public ItemDecorationBuilder setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public ItemDecorationBuilder setIndexAdapter(StickyHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        return this;
    }

    /** The decoration; the list is redrawn when the headers change with the adapter's data. */
    public ItemDecoration build() {
        ItemDecoration decoration = new ItemDecoration(adapter, headerAdapter);
        final RecyclerView list = recyclerView;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                list.invalidateItemDecorations();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                list.invalidateItemDecorations();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                list.invalidateItemDecorations();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                list.invalidateItemDecorations();
            }
        });
        return decoration;
    }
}
