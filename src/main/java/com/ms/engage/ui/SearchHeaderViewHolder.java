/*
 * RecyclerView holder for the contact search header. Its text is set once, when the holder is
 * created.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

final class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
    final ContactAdapter adapter;
    final TextView textView;

    public SearchHeaderViewHolder(ContactAdapter adapter, View header) {
        super(header);
        this.adapter = adapter;
        textView = (TextView) header.findViewById(ViewIds2.searchHeaderText);
        // The text is the prefix string, a space, the suffix string and "...", both strings read
        // from the adapter's context.
        textView.setText(adapter.contextRef.get().getString(StringIds.searchHeaderPrefix) + " " +
                adapter.contextRef.get().getString(StringIds.searchHeaderSuffix) + "...");
    }
}
