/*
 * Reacts to RxBinding text-change events for the projects list. Non-empty text resets the adapter
 * to the full project list and filters it by the trimmed text, while empty text rebuilds the full
 * view through buildProjectsView2. Errors are logged and completion is ignored.
 */
package com.ms.engage.ui;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;

import io.reactivex.observers.DisposableObserver;

import unnamed.ErrorLogger;

final class ProjectsSearchSubscriber extends DisposableObserver
{
	final ProjectsListView listView;

    ProjectsSearchSubscriber(ProjectsListView projectsListView)
    {
        listView = projectsListView;
    }

    private void applyFilter(TextViewTextChangeEvent searchEvent) {
        if (listView.adapter != null) {
            if (searchEvent.text().length() != 0) {
                listView.adapter.setItems(listView.projects);
                listView.adapter.getFilter().filter(searchEvent.text().toString().trim());
            } else {
                listView.buildProjectsView2(listView.projects, false);
            }
        }
    }

    @Override
    public final void onNext(Object object) {
        // Any event that is not a TextViewTextChangeEvent throws here.
        TextViewTextChangeEvent searchEvent = (TextViewTextChangeEvent)object;
        if (listView.adapter != null)
        {
            // The length test uses the untrimmed text, so input made only of spaces still filters,
            // with an empty string after trim.
            if (searchEvent.text().length() != 0) {
                // Resetting items first makes each query filter the whole list, not the previous
                // result.
                listView.adapter.setItems(listView.projects);
                listView.adapter.getFilter().filter(searchEvent.text().toString().trim());
            } else {
                listView.buildProjectsView2(listView.projects, false);
            }
        }
    }

    @Override
    public final void onComplete() {}

    @Override
    public final void onError(Throwable throwable) {
        ErrorLogger.log(throwable);
    }
}
