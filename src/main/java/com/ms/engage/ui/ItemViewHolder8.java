/*
 * Holds the views of one TeamShareAdapter row (check box, radio button, avatar and three text
 * views), plus a label string and the owning adapter.
 */
package com.ms.engage.ui;

import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class ItemViewHolder8 {
    public CheckBox checkBox;
    public TextView titleText;
    public RadioButton radioButton;
    public String label;

    public SimpleDraweeView avatarView;
    public TextView subtitleText;
    public TextView timeText;
    /**
     * Set only in the constructor; every other field stays null until something assigns it.
     */
    final TeamShareAdapter adapter;

    public ItemViewHolder8(TeamShareAdapter teamShareAdapter) {
        this.adapter = teamShareAdapter;
    }
}
