/*
 * Holds the header row of the document list, stores its title TextView on the adapter, and sets
 * the title once when the holder is created. A non-empty lastQuery on the adapter's filter selects
 * the search prefix. Otherwise, including when no filter exists yet, the default prefix is used,
 * and either prefix is joined by a space to the shared suffix.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.StringIds2;
import com.ms.engage.ViewIds2;

public final class FileHeaderViewHolder extends RecyclerView.ViewHolder {
    final DocumentAdapter adapter;

    public FileHeaderViewHolder(DocumentAdapter adapterRef, View headerView) {
        super(headerView);
        adapter = adapterRef;
        adapter.headerText = (TextView) headerView.findViewById(ViewIds2.headerText);
        String headerTitle = (adapter.filter != null && adapter.filter.lastQuery != null && adapter.filter.lastQuery.length() != 0) ? 
                       adapter.contextRef.get().getString(StringIds2.headerSearchPrefix) + " " + adapter.contextRef.get().getString(StringIds2.headerSuffix) : 
                       adapter.contextRef.get().getString(StringIds2.headerDefaultPrefix) + " " + adapter.contextRef.get().getString(StringIds2.headerSuffix);
        adapter.headerText.setText(headerTitle);
    }
}
