package com.ms.engage.ui;

import android.view.View;

/**
 * Row of the member options sheet in ProjectMembersScreen. The row's tag is the action code the
 * sheet was built with; the action applies to the member the sheet was opened for.
 */
final class MemberSheetClickListener implements View.OnClickListener {
    final ProjectMembersScreen screen;

    MemberSheetClickListener(ProjectMembersScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        screen.pathSheet.dismiss();
        if (screen.pendingMember == null) {
            return;
        }
        int action = (Integer) v.getTag();
        if (action == ProjectMembersScreen.ACTION_PROFILE) {
            screen.openMemberProfile(screen.pendingMember);
        } else if (action == ProjectMembersScreen.ACTION_REMOVE) {
            screen.showRemoveDialog(screen.pendingMember);
        } else if (action == ProjectMembersScreen.ACTION_BLOCK) {
            screen.blockMember(screen.pendingMember);
        } else if (action == ProjectMembersScreen.ACTION_UNBLOCK) {
            screen.unblockMember(screen.pendingMember);
        }
    }
}
