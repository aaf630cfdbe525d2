/*
 * Holds the footer row of the colleague list and fills its text once, when it is created, with a
 * localized prefix, a space and the colleagues label, read through the adapter's context.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.StringIds;

import unnamed.LabelStrings;

public final class ColleagueFooterViewHolder2 extends RecyclerView.ViewHolder {

    final TextView footerText;

    public ColleagueFooterViewHolder2(ColleaguesAdapter adapter, View footerView) {
        super(footerView);
        this.adapter = adapter;
        footerText = (TextView) footerView.findViewById(com.ms.engage.ViewIds2.footerText);

        footerText.setText(adapter.contextRef.get().getString(StringIds.footerPrefix)
                +
                " " + LabelStrings.colleaguesLabel);
    }

    final ColleaguesAdapter adapter;

}
