/*
 * Filters the visible page's list as the search text changes. After each edit the trimmed text
 * goes to the fragment on the current ViewPager page: a TeamListFragment gets filterItems, and any
 * other fragment is cast to ColleagueTeamFragment and gets filterList. The callbacks before and
 * during a change are empty.
 */
package com.ms.engage.ui;

import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;

final class TeamShareSearchWatcher implements TextWatcher {
	final MAColleagueTeamShare teamShare;
	TeamShareSearchWatcher(MAColleagueTeamShare teamshare) {
	    super();
	    teamShare = teamshare;
	}
	@Override
	public final void afterTextChanged(Editable editable) {
	    String s = editable.toString().trim();
	    Fragment fragment = 
	    		teamShare.pagerAdapter.getItem(teamShare.viewPager.getCurrentItem());
	    if (fragment instanceof TeamListFragment) {
	        TeamListFragment teamlistfragment = (TeamListFragment)fragment;
	        teamlistfragment.filterItems(s);
	    } else {
	        ColleagueTeamFragment colleagueteamfragment = (ColleagueTeamFragment)fragment;
	        colleagueteamfragment.filterList(s);
	    }
	}
	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}
	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

}
