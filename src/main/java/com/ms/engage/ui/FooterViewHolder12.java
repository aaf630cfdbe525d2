/*
 * Holds the paging footer row that SectionAdapter creates for its trailing position, and sets the
 * footer label once when the holder is built.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

final class FooterViewHolder12 extends RecyclerView.ViewHolder {
	TextView textView;
	final SectionAdapter adapter;

	public FooterViewHolder12(SectionAdapter holder, View view) {
		super(view);
		this.adapter = holder;
		textView = (TextView) view.findViewById(ViewIds2.footer_text);
		// The label is fixed here; binding the footer never touches this text view.
		textView.setText(StringIds.footer_label);
	}
}
