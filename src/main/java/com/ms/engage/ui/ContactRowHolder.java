/*
 * Holds the views of one RecyclerView contact row, looked up once by id when
 * ContactRecyclerAdapter creates the row. The row carries both a radio button and a checkbox, and
 * binding shows only one of them, depending on the adapter's view mode.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;

public final class ContactRowHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView avatar;
    public TextView name;
    public String sortKey;
    public RadioButton radio;
    public CheckBox checkBox;
    final ContactRecyclerAdapter adapter;

    public ContactRowHolder(ContactRecyclerAdapter adapter2, View view) {
        super(view);
        adapter = adapter2;

        avatar = (SimpleDraweeView) view.findViewById(ViewIds2.contactPhoto);
        name = (TextView) view.findViewById(ViewIds2.contactName);
        radio = (RadioButton)view.findViewById(ViewIds2.selectRadio);
        checkBox = (CheckBox)view.findViewById(ViewIds2.selectCheckBox);
    }

}
