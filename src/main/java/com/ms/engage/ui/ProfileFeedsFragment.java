package com.ms.engage.ui;

import android.view.View;

/**
 * Posts tab of ColleagueProfileView: the colleague's wall, shown by ColleagueWallFragment.
 */
public class ProfileFeedsFragment extends ColleagueWallFragment {

    /**
     * Long press on a wall row of the feed list: the row's feed is selected as a press on the
     * wall's list selects it. The wall's list counts a header row before the feeds, hence the + 1.
     */
    public final void onFeedLongClick(View view, int position) {
        onItemLongClick(null, view, position + 1, position + 1);
    }
}
