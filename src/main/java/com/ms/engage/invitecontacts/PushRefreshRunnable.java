/*
 * Posted from the fragment's onParams callback; it redraws the list only when the map carries a
 * pushType of 8 and an adapter already exists.
 */
package com.ms.engage.invitecontacts;

import java.util.HashMap;

final class PushRefreshRunnable
    implements Runnable
{

    PushRefreshRunnable(InviteContactsFragment2 q1, HashMap hashmap)
    {
        owner = q1;
        pushData = hashmap;
    }

    @Override
    public final void run()
    {
        if(pushData != null && pushData.containsKey("pushType") &&
             ((Integer)pushData.get("pushType")).intValue() == 8 && owner.adapter != null)
            owner.adapter.notifyDataSetChanged();
    }

    private final InviteContactsFragment2 owner;
    final HashMap pushData;
}
