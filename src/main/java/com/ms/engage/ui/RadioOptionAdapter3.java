/*
 * List adapter that shows a fixed array of labels, each with a radio button, and checks only the
 * row at selectedIndex. Each row is inflated once from the given layout, then reused through a
 * RadioOptionHolder2 stored in the view's tag.
 */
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

public final class RadioOptionAdapter3 extends BaseAdapter {

    private final int layoutResId;

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        RadioOptionHolder2 holder;
        // A new row is inflated and its child views are cached in a holder; a recycled row reuses
        // the holder from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.contextRef.get()).inflate(layoutResId, parent, false);
            holder = new RadioOptionHolder2();
            holder.label = (TextView) convertView.findViewById(ViewIds2.optionLabel);
            holder.separator = convertView.findViewById(ViewIds2.optionSeparator);
            holder.radio = (RadioButton) convertView.findViewById(ViewIds2.optionRadio);
            convertView.setTag(holder);
        } else {
            holder = (RadioOptionHolder2) convertView.getTag();
        }
        // Visibility and checked state are set on every call, because a recycled row keeps
        // whatever its last position set.
        holder.label.setVisibility(View.VISIBLE);
        holder.separator.setVisibility(View.GONE);
        holder.label.setText(this.options[position]);
        holder.radio.setVisibility(View.VISIBLE);
        // A row that is not selected is unchecked explicitly. With selectedIndex 1, rows 0 and 2
        // show unchecked and only row 1 is checked.
        if (position == this.selectedIndex) {
            holder.radio.setChecked(true);
        } else {
            holder.radio.setChecked(false);
        }
        return convertView;
    }

    @Override
    public final int getCount() {
        return this.options.length;
    }

    private final String[] options;
    private final int selectedIndex;

    @Override
    public final long getItemId(int position) {
        // The row position also serves as its id.
        return position;
    }

    @Override
    public final Object getItem(int position) {
        return this.options[position];
    }

    private String getOption(int position) {
        return this.options[position];
    }

    RadioOptionAdapter3(Context context, int layoutResId, String[] options, int selectedIndex) {
        this.layoutResId = layoutResId;
        // The context is held through a SoftReference and read back each time a row is inflated.
        this.contextRef = new SoftReference<>(context);
        this.options = options;
        this.selectedIndex = selectedIndex;
    }

    private final SoftReference<Context> contextRef;
}
