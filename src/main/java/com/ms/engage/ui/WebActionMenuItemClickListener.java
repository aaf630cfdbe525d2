/*
 * Routes a tap in FeedListFragment2's feed action list to the matching action by the row's Integer
 * tag. Every matched branch closes listDialog first. It uses the same tag set as
 * ActionMenuItemClickListener but calls FeedListFragment2's methods.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.StringIds;
import com.ms.engage.utils.UiUtils;

final class WebActionMenuItemClickListener
	implements AdapterView.OnItemClickListener {

	final FeedListFragment2 owner;

	WebActionMenuItemClickListener(FeedListFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int i, long l) {

		int tag = (Integer) view.getTag();
		if (tag == StringIds.menuViewDetails || tag == StringIds.menuOpenDetails
				|| tag == StringIds.menuShowDetails) {
			owner.listDialog.dismiss();

			owner.openFeedDetails();

		}
		else if (tag == StringIds.menuShareLink)
		{
			owner.listDialog.dismiss();

			owner.showLinkChooser();
		} else if (tag == StringIds.menuDelete) {
			owner.listDialog.dismiss();

			owner.showDeleteConfirm();
		}

		else if (tag == StringIds.menuCreateTask)
		{
			owner.listDialog.dismiss();

			owner.openCreateTask();
		}

		else if (tag == StringIds.menuViewPost || tag == StringIds.menuOpenPost
				|| tag == StringIds.menuShowPost || tag == StringIds.menuPostDetail) {
			owner.listDialog.dismiss();

			owner.openPostDetail();
		}

		else if (tag == StringIds.menuOpenTask)
		{
			owner.listDialog.dismiss();

			owner.openTaskLink(owner.selectedFeed);
		}

		else if (tag == StringIds.menuAssignTask)
		{
			owner.listDialog.dismiss();

			owner.openTaskLink(owner.selectedFeed);
		}

		else if (tag == StringIds.menuCreateTaskFromFeed)
		{
			owner.listDialog.dismiss();

			owner.openCreateTask();
		} else if (tag == StringIds.menuFeedAction)
		{
			owner.listDialog.dismiss();

			// wallScreen serves as both arguments, and selectedFeed must be set or this branch
			// throws.
			UiUtils.performFeedAction(owner.wallScreen, "3",
					owner.selectedFeed.itemId, owner.wallScreen);
		}
	}
}
