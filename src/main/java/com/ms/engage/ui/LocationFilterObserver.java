/*
 * Reacts to text changes in the location search field. Each event reloads the adapter with the
 * view's full location list, filters it by the trimmed text, and decides whether the list footer
 * shows. The footer shows only when the search text is empty and the loaded locations fill at
 * least one page (LOCATION_PAGE_SIZE). Showing it goes through FilterUpdateRunnable on the UI
 * thread, while hiding it is set directly. Stream errors are logged, and completion does nothing.
 */
package com.ms.engage.ui;

import android.widget.Filter;

import com.ms.engage.utils.PrefKeys;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

import unnamed.ErrorLogger;
import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public final class LocationFilterObserver extends DisposableObserver {
    @Override
    public final void onComplete() { }

    @Override
    public void onNext(Object s) {
        // Every event is expected to be a TextViewTextChangeEvent; anything else throws ClassCastException.
        applyFilter((TextViewTextChangeEvent) s);
    }

    @Override
    public final void onError(@NotNull Throwable e) {
        Intrinsics.checkNotNull(e, "e");
        ErrorLogger.log(e);
    }

    private void applyFilter(@NotNull TextViewTextChangeEvent textViewTextChangeEvent) {
        Intrinsics.checkNotNull(textViewTextChangeEvent, "textViewTextChangeEvent");
        // Events are ignored until the view has an adapter.
        if (AssociateLocationView.getAdapter(this.view) != null) {
            LocationAdapter adapter = AssociateLocationView.getAdapter(this.view);
            if (adapter == null) {
                Intrinsics.throwNpe();
            }

            // The adapter gets the complete location list before filtering, so each query starts
            // from every location.
            adapter.setData((List) AssociateLocationView.getLocations(this.view));
            adapter = AssociateLocationView.getAdapter(this.view);
            if (adapter == null) {
                Intrinsics.throwNpe();
            }

            Filter filter = adapter.getFilter();
            CharSequence text = (CharSequence) textViewTextChangeEvent.text().toString();
            int length = text.length();
            int start = 0;
            int end = length - 1;
            boolean startFound = false;

            // trim leading and trailing whitespace
            while (start <= end) {
                // Characters with code 32 or less (space and control characters) count as blank.
                // With "  park ", start moves to 2 and end moves back to 5, giving "park".
                boolean isBlank = text.charAt(!startFound ? start : end) <= 32;
                if (!startFound) {
                    if (!isBlank) {
                        startFound = true;
                    } else {
                        ++start;
                    }
                } else {
                    if (!isBlank) {
                        break;
                    }

                    --end;
                }
            }

            // For all-blank text such as "   ", start reaches 3 and end stays at 2, so
            // subSequence(3, 3) gives "" and the filter gets an empty query.
            String filteringText = text.subSequence(start, end + 1).toString();
            filter.filter((CharSequence) filteringText);
            // The emptiness test uses the untrimmed text, so a query of only spaces keeps the
            // footer hidden.
            boolean showFooter = AssociateLocationView.getLocations(this.view).size() >= PrefKeys.LOCATION_PAGE_SIZE && ((CharSequence) textViewTextChangeEvent.text().toString()).length() == 0;
            if (showFooter) {
                this.view.runOnUiThread((Runnable) (new FilterUpdateRunnable(this)));
            } else {
                adapter = AssociateLocationView.getAdapter(this.view);
                if (adapter == null) {
                    Intrinsics.throwNpe();
                }

                adapter.setFooter(showFooter);
            }

        }
    }

    LocationFilterObserver(AssociateLocationView view) {
        this.view = view;
    }

    final AssociateLocationView view;
}
