/*
 * Handles taps in the options_list of the member action dialog, reading the option's
 * string-resource id from the row's tag and either opening sharing, removing the co-owner, or just
 * cancelling; each choice cancels actionDialog first.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

final class MembersItemClickListener implements AdapterView.OnItemClickListener {
     final ProjectMembersScreen view;
    private MembersItemClickListener(ProjectMembersScreen projectmembersscreen)
    {
        super();
        view = projectmembersscreen;
    }

    /**
     * The byte argument is ignored; both constructors just store the screen.
     */
    MembersItemClickListener(ProjectMembersScreen projectmembersscreen, byte byte0)
    {
        this(projectmembersscreen);
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view1, int i, long l)
    {
        // Clicks from any other list are ignored, and an unknown tag leaves the dialog open.
        if(adapterview.getId() == ViewIds2.options_list)
        {
            int j = ((Integer)view1.getTag()).intValue();
            if(j == StringIds.shareOption)
            {
                view.actionDialog.cancel();
                view.openShareScreen();
                return;
            }
            if(j == StringIds.removeCoOwnerOption)
            {
                view.actionDialog.cancel();
                view.doRemoveCoOwner();
                return;
            }
            if(j == StringIds.cancelOption)
            {
                view.actionDialog.cancel();
                return;
            }
        }
    }
}
