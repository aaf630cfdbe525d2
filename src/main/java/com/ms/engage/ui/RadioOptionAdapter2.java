/*
 * Shows an array of strings as single-choice rows, each with a radio button and an optional status
 * icon, with some rows styled as headers. Rows are inflated from a layout supplied by the caller,
 * and their views are cached in an OptionRowHolder tag, so getView rebinds recycled rows. The
 * checked position is fixed at construction, so showing a different selection means creating a new
 * adapter.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.lang.ref.SoftReference;

public final class RadioOptionAdapter2 extends BaseAdapter {
    private final int layoutResId;
    /**
     * The context is held softly and read through get() for inflating, sizing, header text and
     * icon lookup on each bind.
     */
    private final SoftReference<Context> contextRef;
    private final String[] options;
    /**
     * A value outside 0 to count minus one, such as -1, leaves every radio button unchecked.
     */
    private final int selectedIndex;

    public RadioOptionAdapter2(Context context, int layoutRes, String[] items, int selectedItemIndex) {
        this.layoutResId = layoutRes;
        this.contextRef = new SoftReference<>(context);
        this.options = items;
        this.selectedIndex = selectedItemIndex;
    }

    public final int getCount() {
        return options.length;
    }

    private String getOption(int position) {
        return options[position];
    }

    /**
     * Each call rebinds every part of the row, because a recycled view may still show the header,
     * icon or check state of another position.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        OptionRowHolder holder;

        if(convertView == null) {
            convertView = LayoutInflater.from(contextRef.get()).inflate(layoutResId, parent, false);
            holder = new OptionRowHolder();
            holder.titleView = (TextView) convertView.findViewById(ViewIds2.optionTitle);
            holder.rowContainer = convertView.findViewById(ViewIds2.optionHeaderLayout);
            holder.radioButton = (RadioButton) convertView.findViewById(ViewIds2.optionRadio);
            holder.subtitleView = (TextView) convertView.findViewById(ViewIds2.optionHeaderText);
            holder.iconView = (ImageView) convertView.findViewById(ViewIds2.optionIcon);

            // The icon's layout params are built once per inflated row, wrapping their content,
            // with a 12 dp left margin and vertical centering; recycled rows keep them.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(Utility.dpToPx(12, contextRef.get()), 0, 0, 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            holder.iconView.setLayoutParams(params);

            convertView.setTag(holder);
        }
        else {
            holder = (OptionRowHolder) convertView.getTag();
        }

        // A row whose text matches the optionHeaderLabel string, ignoring case, is drawn as a
        // header: the title and radio are hidden and the text goes into the header layout. Any
        // other row reverses all four settings.
        if(options[position].equalsIgnoreCase(contextRef.get().getString(StringIds.optionHeaderLabel))) {
            holder.titleView.setVisibility(View.GONE);
            // rowContainer was looked up with this same id, so findViewById on it returns the
            // container itself.
            holder.rowContainer.findViewById(ViewIds2.optionHeaderLayout).setVisibility(View.VISIBLE);
            holder.subtitleView.setText(options[position]);
            holder.radioButton.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.rowContainer.findViewById(ViewIds2.optionHeaderLayout).setVisibility(View.GONE);
            holder.titleView.setText(options[position]);
            holder.radioButton.setVisibility(View.VISIBLE);
        }

        Drawable statusIcon = UiUtils.getDrawableForStatus(contextRef.get(), options[position]);
        if(statusIcon != null) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageDrawable(statusIcon);
        }
        else {
            // INVISIBLE, unlike GONE, keeps the icon's space, so rows with and without a status
            // icon keep their text aligned.
            holder.iconView.setVisibility(View.INVISIBLE);
        }

        // Setting the check in both branches clears any check that a recycled row brought from
        // another position.
        if(position == selectedIndex)
            holder.radioButton.setChecked(true);
        else
            holder.radioButton.setChecked(false);

        return convertView;
    }

    public final Object getItem(int position) {
        return options[position];
    }

    public final long getItemId(int position) {
        // Item ids are just the row positions.
        return position;
    }
}
