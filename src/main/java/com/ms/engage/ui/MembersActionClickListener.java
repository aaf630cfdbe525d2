/*
 * Click handler for the member action sheet: it dismisses the sheet, copies pendingMember into
 * currentMember, and runs the screen action matching the clicked view's Integer tag.
 */
package com.ms.engage.ui;

import android.view.View;

final class MembersActionClickListener implements View.OnClickListener {
	final ProjectMembersScreen view;
	MembersActionClickListener(ProjectMembersScreen projectmembersscreen){
		super();
		view = projectmembersscreen;
	}

	@Override
	public final void onClick(View v){
		if(view.pathSheet != null){
			view.pathSheet.dismiss();
		}
		view.currentMember = view.pendingMember;
		if(view.currentMember != null) {
			// The clicked view's tag must be a non-null Integer action constant or the unboxing
			// cast throws; a tag matching no constant does nothing after the sheet closes.
			int i = (Integer)v.getTag();
			if(i == ProjectMembersScreen.ACTION_SHARE){
				if(view.pendingMember != null) {
					view.currentMember = view.pendingMember;
					view.openShareScreen();
					return;
				}

			} else if(i == ProjectMembersScreen.ACTION_PROFILE){
				if(view.pendingMember != null) {
					view.openMemberProfile(view.currentMember);
					return;
				}
			} else if(ProjectMembersScreen.ACTION_ADD_EXTERNAL == i){
				if(view.pendingMember != null) {
					view.blockMember(view.pendingMember);
					return;
				}
			} else if(ProjectMembersScreen.ACTION_REMOVE_CO_OWNER == i){
				if(view.pendingMember != null) {
					view.doRemoveCoOwner();
					return;
				}
			} else if(ProjectMembersScreen.ACTION_BLOCK == i){
				if(view.pendingMember != null) {
					view.showRemoveDialog(view.pendingMember);
					return;
				}
			} else if(ProjectMembersScreen.ACTION_REMOVE_EXTERNAL == i){
				if(view.pendingMember != null) {
					view.unblockMember(view.pendingMember);
					return;
				}
			}
		}
	}
}
