/*
 * Holds the header row of LoadMoreAdapter. Its text is built once here from two string resources
 * joined by a space and read through owner.context, which must be set before the holder is made.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

final class HeaderViewHolder3 extends RecyclerView.ViewHolder {

	final TextView label;

	final LoadMoreAdapter owner;

	public HeaderViewHolder3(LoadMoreAdapter owner, View itemView) {
		super(itemView);

		this.owner = owner;

		label = (TextView) itemView.findViewById(ViewIds2.headerText);

		StringBuilder builder = new StringBuilder();
		builder.append(owner.context.getString(StringIds.loadMorePrefix)).append(" ");
		builder.append(owner.context.getString(StringIds.loadMoreSuffix));

		label.setText(builder.toString());
	}
}
