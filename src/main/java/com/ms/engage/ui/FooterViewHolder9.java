/*
 * Holds the footer row shown below the news list while the adapter reports more pages. It sets its
 * label once, at creation, to a localized prefix from the screen followed by the company news
 * label. The label's layout params are also set in code: full width, centered, with margins of 100
 * pixels on the left and 10 pixels on the other sides.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.engage.ViewIds2;
import com.ms.engage.StringIds;

import unnamed.LabelStrings;

final class FooterViewHolder9 extends RecyclerView.ViewHolder {
    final CompanyNewsAdapter adapter;
    final TextView label;

    public FooterViewHolder9(CompanyNewsAdapter newsAdapter, View itemView) {
        super(itemView);
        this.adapter = newsAdapter;
        label = (TextView) itemView.findViewById(ViewIds2.footer_text);
        label.setText(adapter
                .screenRef.get().getString(StringIds.footer_label_prefix) + " " + LabelStrings.companyNewsLabel);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(100, 10, 10, 10);
        params.gravity = Gravity.CENTER;
        label.setLayoutParams(params);
    }
}
