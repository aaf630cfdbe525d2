/*
 * Runs on the fragment's handler after a failed request. It shows the stored error text as a toast
 * when it is not blank, then hides the progress layout and shows the contacts list.
 */
package com.ms.engage.invitecontacts;

import android.view.View;

import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;

final class ErrorMessageRunnable implements Runnable
{

    ErrorMessageRunnable(InviteContactsFragment2 q1)
    {
        owner = q1;
    }

    @Override
    public final void run()
    {
        if(owner.errorMessage != null && owner.errorMessage.trim().length() > 0)
            Utility.showToast(owner.screen, owner.errorMessage, 0);
        owner.rootView.findViewById(ViewIds2.progress_layout).setVisibility(View.GONE);
        owner.rootView.findViewById(ViewIds2.contacts_list).setVisibility(View.VISIBLE);
    }

    private final InviteContactsFragment2 owner;
}
