/*
 * Starts a new GIF search from the search box when the keyboard's done action is pressed.
 */
package com.ms.engage.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

final class GifSearchEditorListener implements TextView.OnEditorActionListener {
    final GifListActivity activity;

    GifSearchEditorListener(GifListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
        // 6 is EditorInfo.IME_ACTION_DONE. Returning true consumes it, while other actions return
        // false so default handling runs.
        if (actionId == 6) {
            this.activity.findViewById(ViewIds2.noResultsView).setVisibility(View.GONE);
            // An empty query only hides the empty view. Otherwise the search state is reset: page
            // 0, minIndex at Integer.MAX_VALUE, search mode, cleared results and nextPos "0". The
            // pager is then reset before the first batch is requested.
            if (this.activity.searchEditText.getText().length() != 0) {
                this.activity.currentPage = 0;
                this.activity.minIndex = Integer.MAX_VALUE;
                this.activity.hideKeyboard();
                this.activity.tabMode = this.activity.searchMode;
                this.activity.searchResults.clear();
                this.activity.nextPos = "0";
                this.activity.resetPager();
                this.activity.populateNotificationList();
            }
            return true;
        }
        return false;
    }
}
