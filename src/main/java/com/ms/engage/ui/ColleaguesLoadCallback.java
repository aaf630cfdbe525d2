/*
 * Receives text-change events from a text view and filters the colleague list with the new text on
 * each event. Errors are logged, and under the Rx contract the stream then ends, so later typing
 * no longer filters.
 */
package com.ms.engage.ui;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;

import io.reactivex.observers.DisposableObserver;

import unnamed.ErrorLogger;

final class ColleaguesLoadCallback extends DisposableObserver {

    ColleaguesLoadCallback(ColleaguesListView colleagueslistview) {
        listView = colleagueslistview;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onNext(Object obj) {
        // The cast assumes the source emits only TextViewTextChangeEvent items.
        TextViewTextChangeEvent event = (TextViewTextChangeEvent) obj;
        // event.text() must be non-null; its text becomes the filter query.
        listView.filterColleagues(event.text().toString());
    }

    private void handleResult(TextViewTextChangeEvent event) {
        listView.filterColleagues(event.text().toString());
    }

    @Override
    public final void onError(Throwable throwable) {
        ErrorLogger.log(throwable);
    }

    final ColleaguesListView listView;

}
