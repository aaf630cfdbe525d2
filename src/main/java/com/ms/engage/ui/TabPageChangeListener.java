/*
 * Refreshes the activity's "tab2" tab header whenever a ViewPager page is selected. It passes the
 * campaign's total ideas, or 0 when there is no campaign, with the last argument true only when
 * page index 1 is selected.
 */
package com.ms.engage.ui;

import android.support.v4.view.ViewPager;

import com.ms.engage.R;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener
{
    final IdeaCampaignDetailActivity activity;

    TabPageChangeListener(IdeaCampaignDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    @Override
    public final void onPageSelected(int arg0)
    {
        if(arg0 == 1)
            activity.setTabView("tab2", R.string.campaign_total_ideas, activity.campaign != null ? activity.campaign.totalIdeas : 0, true);
        else
            activity.setTabView("tab2", R.string.campaign_total_ideas, activity.campaign != null ? activity.campaign.totalIdeas : 0, false);
    }

    @Override
    public final void onPageScrollStateChanged(int arg0)
    {
    }
}
