/*
 * Holds the footer row that PostAdapter appends after the last post. The constructor fills its
 * text once with two strings joined by a space, the first looked up through the adapter's PostView
 * and the second through its context, and gives the text a full-width, centered layout.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

final class HeaderViewHolder2 extends RecyclerView.ViewHolder
{

    public HeaderViewHolder2(PostAdapter postadapter, View view)
    {
        super(view);
        owner = postadapter;
        headerText = (TextView)view.findViewById(ViewIds2.footer_text);
        headerText.setText((new StringBuilder()).append(postadapter.postViewRef.get().getString(StringIds.footer_text_start)).append(" ").append(postadapter.contextRef.get().getString(StringIds.footer_text_end)).toString());
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 100 on the left, 10 on the other sides.
        layoutparams.setMargins(100, 10, 10, 10);
        layoutparams.gravity = Gravity.CENTER;
        headerText.setLayoutParams(layoutparams);
    }

    final PostAdapter owner;
    final TextView headerText;
}
