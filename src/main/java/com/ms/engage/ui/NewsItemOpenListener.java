/*
 * Opens a news item's post in NewReaderPostDetailActivity when its pager page is tapped. The
 * intent carries the item's URL, ids, post type and title.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;

import com.ms.engage.AttrIds;

import unnamed.MessageItem;

final class NewsItemOpenListener implements View.OnClickListener {
	public final void onClick(View v) {
		String string = this.item.mobileUrl;
		Intent item = new Intent(this.fragment.getContext(), NewReaderPostDetailActivity.class);

		// Falls back to linkUrl only when mobileUrl is null; an empty mobileUrl is still used.
		if (this.item.mobileUrl == null) {
			string = this.item.linkUrl;
		}

		item.putExtra("url", string);
		item.putExtra("feed_id", this.item.itemId);
		// The id is the text after the last slash, so ".../posts/42" gives "42". A URL with no
		// slash has lastIndexOf return -1, which keeps the whole string.
		item.putExtra("id", string.substring(string.lastIndexOf("/") + 1, string.length()));
		item.putExtra("projectID", this.item.projectId);
		item.putExtra("post_type", this.item.postType);
		String title = this.item.reactionCode;
		item.putExtra("headertitle", title == null ? "" : title);
		item.putExtra("showHeaderBar", true);
		// isNavigating is set only when the host is a BaseActivity.
		if (this.fragment.getActivity() instanceof BaseActivity) ((BaseActivity) this.fragment.getActivity()).isNavigating = true;
		// The hosting activity starts the screen, so the result with request code 1000 returns to
		// the activity, not to this fragment. The enter animation is paired with no exit animation
		// (0).
		this.fragment.getActivity().startActivityForResult(item, 1000);
		this.fragment.getActivity()
				.overridePendingTransition(AttrIds.enter_transition, 0);
	}

	private final NewsItemFragment fragment;

	private final MessageItem item;

	NewsItemOpenListener(NewsItemFragment newsItemFragment,
			MessageItem messageItem) {
		super();
		this.fragment = newsItemFragment;
		this.item = messageItem;
	}
}
