package com.ms.engage.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;

/**
 * Handles taps in the share popup's options_list: the popup is dismissed, then the row's Integer
 * tag picks adding members or inviting guests.
 */
final class MembersOptionClickListener implements AdapterView.OnItemClickListener {
    final ProjectMembersScreen view;

    private MembersOptionClickListener(ProjectMembersScreen projectmembersscreen)
    {
        super();
        view = projectmembersscreen;
    }

    MembersOptionClickListener(ProjectMembersScreen projectmembersscreen, byte byte0)
    {
        this(projectmembersscreen);
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view1, int i, long l)
    {
        if(adapterview.getId() == ViewIds2.options_list)
        {
            view.sharePopup.dismiss();
            int j = ((Integer)view1.getTag()).intValue();
            if(j == StringIds.addMembersOption)
            {
                // Adding is allowed for a system user, the project owner, or a member when
                // membersCanAdd is set, and never in read-only mode; when the check fails the tap
                // does nothing.
                if((Utility.isSystemUser((Context) ProjectMembersScreen.activityRef.get()) || view.project.isOwner || view.project.isMember && view.project.membersCanAdd) && !Engage.isReadOnly)
                    view.openAddCoworker();
                return;
            }
            // Any tag other than these two options leaves only the dismissed popup.
            if(j == StringIds.inviteMembersOption)
            {
                view.openInviteGuest();
                return;
            }
        }
    }
}
