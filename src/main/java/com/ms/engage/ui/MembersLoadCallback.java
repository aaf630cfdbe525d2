/*
 * Receives search-box text change events from RxBinding and refilters the member adapter on each
 * one; errors are only logged, and completion does nothing.
 */
package com.ms.engage.ui;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;

import io.reactivex.observers.DisposableObserver;

import unnamed.ErrorLogger;

final class MembersLoadCallback  extends DisposableObserver{

	final ProjectMembersScreen view;
	
    MembersLoadCallback(ProjectMembersScreen projectmembersscreen)
    {
        super();
        view = projectmembersscreen;
    }

    @Override
    public final void onNext(Object obj)
    {
        TextViewTextChangeEvent searchevent = (TextViewTextChangeEvent)obj;
        applyFilter(searchevent);
    }

    private void applyFilter(TextViewTextChangeEvent searchevent)
    {
        if(view.memberAdapter!=null)
        {
            // Resetting the items to view.members before each filter ties every query to the
            // current members list.
            view.memberAdapter.setItems(view.members);
            view.memberAdapter.getFilter().filter(searchevent.text().toString().trim());
            boolean canLoadMore = false;
            // The footer shows only with at least 50 members and an empty query; for example 49
            // members, or any typed text, hides it.
            if(view.members.size() >= 50 && searchevent.text().toString().isEmpty()) {
                canLoadMore = true;
            }
            view.memberAdapter.setShowFooter(canLoadMore);
        }
    }

    @Override
    public final void onError(Throwable throwable){
        ErrorLogger.log(throwable);
    }

    @Override
    public final void onComplete(){}
}
