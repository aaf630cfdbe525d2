/*
 * RecyclerView holder for a contact-list section row that keeps its adapter and the row's
 * sectionLayout container.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.ms.engage.ViewIds2;

final class ListSectionViewHolder extends RecyclerView.ViewHolder {
    final ContactAdapter adapter;
    LinearLayout layout;

    public ListSectionViewHolder(ContactAdapter adapter, View section) {
        super(section);
        this.adapter = adapter;
        // Null if the section layout has no sectionLayout id.
        layout = (LinearLayout) section.findViewById(ViewIds2.sectionLayout);
    }
}
