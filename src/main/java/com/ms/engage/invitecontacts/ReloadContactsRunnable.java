/*
 * Runs on the fragment's handler after a successful call of type 256. It hides the spinner, fills
 * contacts from all cached colleagues, then calls refreshList, which picks the source again and
 * rebuilds the adapter.
 */
package com.ms.engage.invitecontacts;

import android.view.View;

import com.ms.engage.ViewIds2;

import unnamed.ColleagueCache;

final class ReloadContactsRunnable
    implements Runnable
{

    ReloadContactsRunnable(InviteContactsFragment2 q1)
    {
        owner = q1;
    }

    @Override
    public final void run()
    {
        owner.rootView.findViewById(ViewIds2.progress_layout).setVisibility(View.GONE);
        owner.setColleagues(ColleagueCache.getInstance().allColleagues);
        owner.refreshList();
    }

    private final InviteContactsFragment2 owner;
}
