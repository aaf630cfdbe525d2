/*
 * Holds the views of one post card for PostListAdapter: title, relative time, sender and
 * conversation line, description, two indicator labels and an avatar image, each looked up once
 * from the inflated layout. The card container's background is set to the dashboard drawable here,
 * at creation, so every card has it before any bind.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.DrawableIds;
import com.ms.engage.ViewIds2;

final class PostViewHolder2 extends RecyclerView.ViewHolder {
		final TextView title;
		final TextView time;
		final TextView location;
		final TextView description;
		final TextView indicatorOne;
		final TextView indicatorTwo;
		final RelativeLayout container;


		final SimpleDraweeView image;

		final PostListAdapter adapter;

		public PostViewHolder2(PostListAdapter adapter, final View view) {

			super(view);
			this.adapter = adapter;

			title = (TextView) view.findViewById(ViewIds2.post_title);
			time = (TextView) view.findViewById(ViewIds2.post_time);
			location = (TextView) view.findViewById(ViewIds2.post_location);
			description = (TextView) view.findViewById(ViewIds2.post_description);
			indicatorOne = (TextView) view.findViewById(ViewIds2.indicator_one);
			indicatorTwo = (TextView) view.findViewById(ViewIds2.indicator_two);
			image = (SimpleDraweeView) view.findViewById(ViewIds2.post_image);

			container = (RelativeLayout) view.findViewById(ViewIds2.post_container);
			container.setBackgroundResource(DrawableIds.dashboardBackground);

		}
}
