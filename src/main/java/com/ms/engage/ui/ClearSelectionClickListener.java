package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatDataManager;

final class ClearSelectionClickListener implements View.OnClickListener {

	ClearSelectionClickListener(AdvancedTaskDetails advancedTaskDetails, boolean flag) {
		activity = advancedTaskDetails;
		clearAll = flag;
	}

	/**
	 * Empties the milestone list first, so that the milestones are fetched again; the flag then
	 * chooses which AdvancedTaskDetails follow-up runs.
	 */
	public void onClick(View v) {
		activity.navigatingAway = true;
		ChatDataManager.milestoneList.clear();
		if (clearAll) {
			activity.fetchProjectDetails();
		} else {
			activity.fetchProjectList();
		}
	}

	final AdvancedTaskDetails activity;

	final boolean clearAll;
}
