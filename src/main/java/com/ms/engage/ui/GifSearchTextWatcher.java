/*
 * When the search box is emptied, leaves search and returns the GIF list screen to captured mode,
 * showing ChatDataManager.gifList. Only afterTextChanged acts. It resets the search state, the
 * pager and the buttons, then reloads the current page or shows the empty view.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ms.engage.ViewIds2;

import unnamed.ChatDataManager;

final class GifSearchTextWatcher implements TextWatcher {
    final GifListActivity activity;

    GifSearchTextWatcher(GifListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            this.activity.findViewById(ViewIds2.noResultsView).setVisibility(View.GONE);
            this.activity.searchResults.clear();
            this.activity.currentPage = 0;
            // minIndex goes back to Integer.MAX_VALUE and nextPos to "0", so the next search
            // starts from its first batch.
            this.activity.minIndex = Integer.MAX_VALUE;
            this.activity.tabMode = this.activity.capturedMode;
            this.activity.resetPager();
            this.activity.nextButton.setVisibility(View.GONE);
            // prevButton is shown only when gifList fills more than one 16-item page.
            if (ChatDataManager.gifList.size() > 16) {
                this.activity.prevButton.setVisibility(View.VISIBLE);
            } else {
                this.activity.prevButton.setVisibility(View.GONE);
            }
            this.activity.nextPos = "0";
            // Items are loaded only when teamMembers is non-null and gifList is not empty. If
            // either check fails, the empty view is shown instead.
            if (((this.activity.teamMembers != null ? 1 : 0) & (ChatDataManager.gifList.size() == 0 ? 0 : 1)) != 0) {
                this.activity.findViewById(ViewIds2.noResultsView).setVisibility(View.GONE);
                this.activity.loadPageItems(this.activity.currentPage);
            } else {
                this.activity.findViewById(ViewIds2.noResultsView).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
