package com.ms.engage.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import unnamed.GroupHeader;

/**
 * Category choice of ToDoDetailsActivity: one row per category with its name, the current category
 * checked.
 */
final class CategoryListAdapter extends BaseAdapter {
    private final SoftReference<Context> contextRef;
    private final int layoutResId;
    private final ArrayList<GroupHeader> categories;
    private final int selectedIndex;

    CategoryListAdapter(Context context, int layoutResId, ArrayList<GroupHeader> categories, int selectedIndex) {
        this.contextRef = new SoftReference<>(context);
        this.layoutResId = layoutResId;
        this.categories = categories;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final int getCount() {
        return categories.size();
    }

    @Override
    public final Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(contextRef.get()).inflate(layoutResId, parent, false);
        }
        ((TextView) convertView.findViewById(ViewIds2.optionTitle)).setText(categories.get(position).name);
        ((RadioButton) convertView.findViewById(ViewIds2.optionRadio)).setChecked(position == selectedIndex);
        return convertView;
    }
}
