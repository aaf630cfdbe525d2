package com.ms.engage.ui;

import unnamed.ErrorLogger;
import unnamed.SearchEvent;
import unnamed.SimpleSubscriber;

/**
 * Refilters the colleague list for every search event it receives.
 */
final class ColleaguesLoadCallback extends SimpleSubscriber {

    ColleaguesLoadCallback(ColleaguesListView colleagueslistview) {
        listView = colleagueslistview;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onNext(Object obj) {
        SearchEvent event = (SearchEvent) obj;
        // event.b() must be non-null; its text becomes the filter query.
        listView.filterColleagues(event.b().toString());
    }

    private void handleResult(SearchEvent event) {
        listView.filterColleagues(event.b().toString());
    }

    @Override
    public final void onError(Throwable throwable) {
        // Errors are only logged, so the list keeps whatever filter it last applied.
        ErrorLogger.log(throwable);
    }

    final ColleaguesListView listView;

}
