/*
 * Writes the query from a search intent into an activity's header text view, after a localized
 * prefix, makes the view visible and returns the query.
 */
package com.ms.engage.search;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

public final class SearchHeader {

    private static String showQueryHeader(final Intent intent, final Activity activity) {
        final String query = intent.getStringExtra(SearchManager.QUERY);

        // For the query ann the text is the prefix, a space and "ann" in quotes; a missing extra
        // is printed as null.
        final String myQuery = activity.getString(StringIds.searchQueryPrefix) + " \"" + query + "\"";
        ((TextView) activity.findViewById(ViewIds2.searchQueryText)).setText(myQuery);
        activity.findViewById(ViewIds2.searchQueryText).setVisibility(View.VISIBLE);

        return query;
    }


}
