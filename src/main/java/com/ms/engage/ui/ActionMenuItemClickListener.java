/*
 * Routes a tap in a feed item's action list to the matching FeedFragment action. The action is
 * chosen by the Integer tag stored on the tapped row, not by its position. Each matched branch
 * closes owner.reactionDialog before calling the action. A tag that matches no branch leaves the
 * dialog open and does nothing.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.StringIds;
import com.ms.engage.utils.UiUtils;

final class ActionMenuItemClickListener
	implements AdapterView.OnItemClickListener {

	final FeedFragment owner;

	ActionMenuItemClickListener(FeedFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int i, long l) {

		// Every row must carry an Integer tag, because unboxing a null tag throws.
		int tag = (Integer) view.getTag();
		// Several label ids share one action, so details, post and task entries can be worded
		// differently yet behave the same.
		if (tag == StringIds.menuViewDetails || tag == StringIds.menuOpenDetails
				|| tag == StringIds.menuShowDetails) {
			owner.reactionDialog.dismiss();
			owner.viewFeedDetails();
		}

		else if (tag == StringIds.menuShareLink)
		{
			owner.reactionDialog.dismiss();
			owner.showLinkChooser();
		} else if (tag == StringIds.menuDelete) {
			owner.reactionDialog.dismiss();
			owner.showConfirmDialog();
		} else if (tag == StringIds.menuCreateTask) {
			owner.reactionDialog.dismiss();
			owner.createTask();
		} else if (tag == StringIds.menuViewPost || tag == StringIds.menuOpenPost
				|| tag == StringIds.menuShowPost || tag == StringIds.menuPostDetail) {
			owner.reactionDialog.dismiss();
			owner.openPostDetail();
		} else if (tag == StringIds.menuOpenTask) {
			owner.reactionDialog.dismiss();
			// These three branches act on owner.selectedFeed, so it must be set before the list is
			// shown.
			owner.openTask(owner.selectedFeed);
		} else if (tag == StringIds.menuAssignTask) {
			owner.reactionDialog.dismiss();
			owner.openTaskLink(owner.selectedFeed);
		} else if (tag == StringIds.menuCreateTaskFromFeed) {
			owner.reactionDialog.dismiss();
			owner.openCreateTask(owner.selectedFeed);
		} else if (tag == StringIds.menuFeedAction) {
			owner.reactionDialog.dismiss();

			UiUtils.performFeedAction(owner.activity, "3", owner.selectedFeed.itemId, owner.activity);
		}
	}
}
