package com.ms.engage.widget.recycler;

/**
 * Told when a paged list reaches its end and the next page should be loaded.
 */
public interface LoadMoreListener {
    void onLoadMore();
}
