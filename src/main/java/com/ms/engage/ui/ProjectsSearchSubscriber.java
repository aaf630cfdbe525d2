package com.ms.engage.ui;

import unnamed.ErrorLogger;
import unnamed.SearchEvent;
import unnamed.SimpleSubscriber;

final class ProjectsSearchSubscriber extends SimpleSubscriber
{
	final ProjectsListView listView;

    ProjectsSearchSubscriber(ProjectsListView projectsListView)
    {
        listView = projectsListView;
    }

    private void applyFilter(SearchEvent searchEvent) {
        if (listView.adapter != null) {
            if (searchEvent.getQueryText().length() != 0) {
                listView.adapter.setItems(listView.projects);
                listView.adapter.getFilter().filter(searchEvent.getQueryText().toString().trim());
            } else {
                listView.buildProjectsView2(listView.projects, false);
            }
        }
    }

    @Override
    public final void onNext(Object object) {
        // Any event that is not a SearchEvent throws here.
        SearchEvent searchEvent = (SearchEvent)object;
        if (listView.adapter != null)
        {
            // Emptiness is tested before trimming, so a whitespace-only query filters with "".
            // Each filter starts from the full projectList, not the previous result.
            if (searchEvent.getQueryText().length() != 0) {
                listView.adapter.setItems(listView.projects);
                listView.adapter.getFilter().filter(searchEvent.getQueryText().toString().trim());
            } else {
                listView.buildProjectsView2(listView.projects, false);
            }
        }
    }

    @Override
    public final void onComplete() {}

    @Override
    public final void onError(Throwable throwable) {
        // Errors are only logged and the list is left as it is.
        ErrorLogger.log(throwable);
    }
}
