/*
 * Holds the footer row for PostListAdapter, which creates it for any view type other than 1; its
 * text is set once, at construction, from the host's footer message.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

final class FooterViewHolder3 extends RecyclerView.ViewHolder {
		final TextView footerText;
		final PostListAdapter adapter;

		public FooterViewHolder3(PostListAdapter adapter, final View view) {
			super(view);
			this.adapter = adapter;
			footerText = (TextView) view.findViewById(ViewIds2.footer_text);
			footerText.setText(adapter.host.getString(StringIds.footer_message));
		}
}
