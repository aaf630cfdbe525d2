/*
 * Handles clicks in WatchedFeedList's popup menu. Each menu row carries its string resource id as
 * its tag. Search dismisses the popup, sets searchPending and opens the search. Refresh dismisses
 * the popup, then calls refreshFeeds(true) and refreshFeedView(true) in that order. Clicks from
 * other lists, and other menu ids, are ignored.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

final class WatchedFeedMenuClickListener implements AdapterView.OnItemClickListener
{

    final WatchedFeedList list;
    private WatchedFeedMenuClickListener(WatchedFeedList watchedfeedlist)
    {
        list = watchedfeedlist;
    }

    /**
     * The byte argument is unused; this constructor only delegates to the private one.
     */
    WatchedFeedMenuClickListener(WatchedFeedList watchedfeedlist, byte b)
    {
        this(watchedfeedlist);
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        if(adapterview.getId() == ViewIds2.popupMenuList)
        {
            int j = ((Integer)view.getTag()).intValue();
            if(j == StringIds.menuSearch)
            {
            	list.popupWindow6.dismiss();
            	list.searchPending = true;
            	list.onSearchRequested();
            } else
            if(j == StringIds.menuRefresh)
            {
            	list.popupWindow6.dismiss();
            	list.refreshFeeds(true);
                   list.refreshFeedView(true);
            }
        }
    }

}
