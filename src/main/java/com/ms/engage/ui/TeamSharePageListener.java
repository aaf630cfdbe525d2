/*
 * Whenever a page is selected, clears the input field and refreshes both lists. It casts adapter
 * position 0 to TeamListFragment and position 1 to ColleagueTeamFragment, so fragments must be
 * added in that order. The scroll callbacks do nothing.
 */
package com.ms.engage.ui;

import android.support.v4.view.ViewPager;

final class TeamSharePageListener implements ViewPager.OnPageChangeListener {
    final MAColleagueTeamShare teamShare;

    TeamSharePageListener(MAColleagueTeamShare teamshare) {
        super();
        teamShare = teamshare;
    }

    @Override
    public final void onPageSelected(int i) {
        teamShare.resetInputField();
        TeamListFragment teamlistfragment = (TeamListFragment) 
        		teamShare.pagerAdapter.getItem(0);
        teamlistfragment.refresh();
        ColleagueTeamFragment colleagueteamfragment = (ColleagueTeamFragment) 
        		teamShare.pagerAdapter.getItem(1);
        colleagueteamfragment.refresh();
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int j) {
    }
}
