/*
 * Click handler that sets leavingScreen on the SearchFeedsList it was built with and then calls
 * that object's finish method, in that order.
 */
package com.ms.engage.ui;

import android.view.View;

final class SearchFeedsCloseListener implements View.OnClickListener {
    final SearchFeedsList searchFeedsList;

    SearchFeedsCloseListener(SearchFeedsList searchFeedsList) {
        this.searchFeedsList = searchFeedsList;
    }

    @Override
    public final void onClick(View view) {
        this.searchFeedsList.leavingScreen = true;
        this.searchFeedsList.finish();
    }
}
