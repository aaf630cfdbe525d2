/*
 * View click handler that passes the list it was built with to FeedDetailsView.openUrl.
 */
package com.ms.engage.ui;

import android.view.View;

import java.util.ArrayList;

final class ItemsClickListener implements android.view.View.OnClickListener {
    private final FeedDetailsView feedDetails;
    /**
     * Held by reference, so changes made to the list after construction are seen on click.
     */
    private final ArrayList items;

    ItemsClickListener(FeedDetailsView feeddetailsview, ArrayList mdl) {
        feedDetails = feeddetailsview;
        items = mdl;

    }

    @Override
    public final void onClick(View view) {
        feedDetails.openUrl(items);
    }
}
