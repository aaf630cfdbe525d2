package com.ms.engage.ui;

import android.widget.Filter;

import com.ms.engage.utils.PrefKeys;

import java.util.List;

import unnamed.ErrorLogger;
import unnamed.ckm;
import unnamed.frg;
import unnamed.fvi;
import unnamed.gjh;
import unnamed.gyw;

@fvi(a = 1, b = {1, 1, 10}, c = {1, 0, 2}, d = "\0!\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u0003\n\u0002\b\u0003*\u0001\0\b\n\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0003J\b\u0010\u0004\u001a\u00020\u0005H\u0016J\u0010\u0010\u0006\u001a\u00020\u00052\u0006\u0010\u0007\u001a\u00020\bH\u0016J\u0010\u0010\t\u001a\u00020\u00052\u0006\u0010\n\u001a\u00020\u0002H\u0016\u00a8\u0006\u000b", e = {"com/ms/engage/ui/LocationScreen$filterUsingObserver$1",
        "Lio/reactivex/observers/DisposableObserver;", "Lcom/jakewharton/rxbinding2/widget/TextViewTextChangeEvent;",
        "(Lcom/ms/engage/ui/LocationScreen;)V", "onComplete", "", "onError", "e", "", "onNext",
        "textViewTextChangeEvent", "Engage_release"})
public final class FilterTextObserver extends frg {
    @Override
    public final void z_() {
    }

    @Override
    public final void a(@gyw Throwable e) {
        gjh.b(e, "e");
        ErrorLogger.log(e);
    }

    private void onTextChanged(@gyw ckm textViewTextChangeEvent) {
        gjh.b(textViewTextChangeEvent, "textViewTextChangeEvent");
        if (LocationScreen.getLocationFilter(this.screen) != null) {
            LocationScreen.getLocationAdapter(this.screen).setData((List) LocationScreen.getLocationItems(this.screen));
            Filter filter = LocationScreen.getLocationAdapter(this.screen).getFilter();
            CharSequence text = (CharSequence) textViewTextChangeEvent.b().toString();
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
                    && ((CharSequence) textViewTextChangeEvent.b().toString()).length() == 0;
            if (moreResultsAvailable) {
                this.screen.runOnUiThread((Runnable) (new FilterRefreshRunnable(this)));
            } else {
                LocationScreen.getLocationAdapter(this.screen).setFooter(moreResultsAvailable);
            }

        }
    }

    @Override
    public final void a_(Object value) {
        ckm textViewTextChangeEvent = (ckm) value;
        gjh.b(textViewTextChangeEvent, "textViewTextChangeEvent");
        if (LocationScreen.getLocationFilter(this.screen) != null) {
            LocationScreen.getLocationAdapter(this.screen).setData((List) LocationScreen.getLocationItems(this.screen));
            Filter filter = LocationScreen.getLocationAdapter(this.screen).getFilter();
            CharSequence text = (CharSequence) textViewTextChangeEvent.b().toString();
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
                    && ((CharSequence) textViewTextChangeEvent.b().toString()).length() == 0;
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
