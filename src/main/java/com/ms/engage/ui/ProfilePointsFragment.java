package com.ms.engage.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;

import unnamed.Colleague;
import unnamed.ColleagueCache;

/**
 * Points tab of ColleagueProfileView: the colleague's level and points, from the colleague cache.
 * The argument "colleagueId" names the colleague.
 */
public class ProfilePointsFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceIds.profile_points_fragment, container, false);
        refresh();
        return rootView;
    }

    /**
     * Shows the level and points the colleague cache holds now.
     */
    public final void refresh() {
        if (rootView == null || getArguments() == null) {
            return;
        }
        Colleague colleague = ColleagueCache.getColleague(getArguments().getString("colleagueId"));
        if (colleague == null) {
            return;
        }
        ((TextView) rootView.findViewById(ViewIds2.level_text)).setText(colleague.currentLevel);
        ((TextView) rootView.findViewById(ViewIds2.points_text)).setText(colleague.totalPoints);
        String levelPoints = colleague.maxLevelReached ? colleague.currentLevelPoints
                : colleague.currentLevelPoints + " / " + colleague.maxLevelPoints;
        ((TextView) rootView.findViewById(ViewIds2.level_points_text)).setText(levelPoints);
    }
}
