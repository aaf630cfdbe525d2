package com.ms.engage.ui;

import android.widget.Filter;

import com.ms.engage.utils.PrefKeys;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

import unnamed.ErrorLogger;
import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

@Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0!\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u0003\n\u0002\b\u0003*\u0001\0\b\n\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0003J\b\u0010\u0004\u001a\u00020\u0005H\u0016J\u0010\u0010\u0006\u001a\u00020\u00052\u0006\u0010\u0007\u001a\u00020\bH\u0016J\u0010\u0010\t\u001a\u00020\u00052\u0006\u0010\n\u001a\u00020\u0002H\u0016\u00a8\u0006\u000b", d2 = {"com/ms/engage/ui/LocationScreen$filterUsingObserver$1",
        "Lio/reactivex/observers/DisposableObserver;", "Lcom/jakewharton/rxbinding2/widget/TextViewTextChangeEvent;",
        "(Lcom/ms/engage/ui/LocationScreen;)V", "onComplete", "", "onError", "e", "", "onNext",
        "textViewTextChangeEvent", "Engage_release"})
public final class FilterTextObserver extends DisposableObserver {
    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(@NotNull Throwable e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
        ErrorLogger.log(e);
    }

    private void onTextChanged(@NotNull TextViewTextChangeEvent textViewTextChangeEvent) {
        Intrinsics.checkParameterIsNotNull(textViewTextChangeEvent, "textViewTextChangeEvent");
        if (LocationScreen.getLocationFilter(this.screen) != null) {
            LocationScreen.getLocationAdapter(this.screen).setData((List) LocationScreen.getLocationItems(this.screen));
            Filter filter = LocationScreen.getLocationAdapter(this.screen).getFilter();
            CharSequence text = (CharSequence) textViewTextChangeEvent.text().toString();
            int startIndex = 0;
            int endIndex = text.length() - 1;
            boolean startFound = false;
            // trim characters <= ' ' from both ends
            while (startIndex <= endIndex) {
                boolean isBlank = text.charAt(!startFound ? startIndex : endIndex) <= ' ';
                if (!startFound) {
                    if (!isBlank) {
                        startFound = true;
                    } else {
                        startIndex++;
                    }
                } else {
                    if (!isBlank) {
                        break;
                    }
                    endIndex--;
                }
            }
            filter.filter((CharSequence) text.subSequence(startIndex, endIndex + 1).toString());
            boolean moreResultsAvailable = LocationScreen.getLocationItems(this.screen).size() >= PrefKeys.LOCATION_FETCH_LIMIT
                    && ((CharSequence) textViewTextChangeEvent.text().toString()).length() == 0;
            if (moreResultsAvailable) {
                this.screen.runOnUiThread((Runnable) (new FilterRefreshRunnable(this)));
            } else {
                LocationScreen.getLocationAdapter(this.screen).setFooter(moreResultsAvailable);
            }

        }
    }

    @Override
    public final void onNext(Object value) {
        TextViewTextChangeEvent textViewTextChangeEvent = (TextViewTextChangeEvent) value;
        Intrinsics.checkParameterIsNotNull(textViewTextChangeEvent, "textViewTextChangeEvent");
        if (LocationScreen.getLocationFilter(this.screen) != null) {
            LocationScreen.getLocationAdapter(this.screen).setData((List) LocationScreen.getLocationItems(this.screen));
            Filter filter = LocationScreen.getLocationAdapter(this.screen).getFilter();
            CharSequence text = (CharSequence) textViewTextChangeEvent.text().toString();
            int startIndex = 0;
            int endIndex = text.length() - 1;
            boolean startFound = false;
            // trim characters <= ' ' from both ends
            while (startIndex <= endIndex) {
                boolean isBlank = text.charAt(!startFound ? startIndex : endIndex) <= ' ';
                if (!startFound) {
                    if (!isBlank) {
                        startFound = true;
                    } else {
                        startIndex++;
                    }
                } else {
                    if (!isBlank) {
                        break;
                    }
                    endIndex--;
                }
            }
            filter.filter((CharSequence) text.subSequence(startIndex, endIndex + 1).toString());
            boolean moreResultsAvailable = LocationScreen.getLocationItems(this.screen).size() >= PrefKeys.LOCATION_FETCH_LIMIT
                    && ((CharSequence) textViewTextChangeEvent.text().toString()).length() == 0;
            if (moreResultsAvailable) {
                this.screen.runOnUiThread((Runnable) (new FilterRefreshRunnable(this)));
            } else {
                LocationScreen.getLocationAdapter(this.screen).setFooter(moreResultsAvailable);
            }

        }
    }

    final LocationScreen screen;

    FilterTextObserver(LocationScreen screen) {
        this.screen = screen;
    }
}
