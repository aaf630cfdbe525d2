/*
 * Tour callbacks for ProjectDetailsView: isDetached is true while a tour runs, and when it ends
 * the toolbar is rebuilt for the activity in the current tab.
 */
package com.ms.engage.ui;

import android.app.Activity;

import com.ms.engage.tour.TourListener;

final class TourStepListener implements TourListener{
	final ProjectDetailsView view;
	
	TourStepListener(ProjectDetailsView projectdetailsview)
	{
		super();
		view = projectdetailsview;
	}

	@Override
	public final void onTourStart()
	{
		view.isDetached = true;
	}

	@Override
	public final void onTourEnd()
	{
		view.isDetached = false;
        if(view.activityManager!=null && view.tabHost!=null && view.tabHost.getCurrentTabTag()!=null) {
            Activity lActivity = view.activityManager.getActivity(view.tabHost.getCurrentTabTag());
            // IdeaListView and ProjectMembersScreen get their own toolbar setup, AdvanceTaskView
            // gets none, and any other activity, or a missing tab host or tag, falls back to
            // onPlaybackAction with the project's name2 or an empty string.
            if(lActivity instanceof AdvanceTaskView
                    || lActivity instanceof ProjectMembersScreen
                    || lActivity instanceof IdeaListView
                    ) {
                if(lActivity instanceof IdeaListView) {
                    view.setupIdeaToolbar();
                } else if(lActivity instanceof ProjectMembersScreen) {
                    view.setupMembersToolbar();
                }
            } else {
                view.onPlaybackAction(view.project != null ? view.project.name2: "");
            }
        } else {
            view.onPlaybackAction(view.project != null ? view.project.name2: "");
        }
	}

}
