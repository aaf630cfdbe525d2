/*
 * Holds the icon and label of one option row. Its constructor attaches the click handler, which
 * reads and changes the selection through this holder's adapter, so every holder built by
 * OptionsAdapter responds to taps.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.R;

public final class OptionViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView label;
    final OptionsAdapter adapter;

    public OptionViewHolder(OptionsAdapter optionsAdapter, View view) {
        super(view);
        adapter = optionsAdapter;
        icon = view.findViewById(R.id.option_icon);
        label = view.findViewById(R.id.option_label);
        
        view.setOnClickListener(new OptionClickListener3(this, optionsAdapter));
    }
}
