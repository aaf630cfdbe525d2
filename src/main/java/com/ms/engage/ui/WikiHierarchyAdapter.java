package com.ms.engage.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.MenuItem3;

/**
 * The sub pages of the page shown in NewReaderPostDetailActivity, listed in the header's dropdown
 * by title.
 */
final class WikiHierarchyAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<MenuItem3> pages;

    WikiHierarchyAdapter(Context context, ArrayList<MenuItem3> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public final int getCount() {
        return pages.size();
    }

    @Override
    public final MenuItem3 getItem(int position) {
        return pages.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(pages.get(position).title);
        return convertView;
    }
}
