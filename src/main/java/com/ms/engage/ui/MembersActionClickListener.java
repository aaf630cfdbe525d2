package com.ms.engage.ui;

import android.view.View;

/**
 * The popup is dismissed before dispatching. The clicked view's tag must be an Integer action id.
 */
final class MembersActionClickListener implements View.OnClickListener {
	final ProjectMembersScreen view;
	MembersActionClickListener(ProjectMembersScreen projectmembersscreen){
		super();
		view = projectmembersscreen;
	}

	@Override
	public final void onClick(View v){
		if(view.actionPopup != null){
			view.actionPopup.dismiss();
		}
		// With no selected member, the click only dismisses the popup. Unknown action ids also do
		// nothing.
		view.currentMember = view.selectedMember;
		if(view.currentMember != null) {
			int i = (Integer)v.getTag();
			if(i == ProjectMembersScreen.ACTION_SHARE){
				if(view.selectedMember != null) {
					view.currentMember = view.selectedMember;
					view.share();
					return;
				}

			} else if(i == ProjectMembersScreen.ACTION_PROFILE){
				if(view.selectedMember != null) {
					view.gotoprofile(view.currentMember);
					return;
				}
			} else if(ProjectMembersScreen.ACTION_ADD_EXTERNAL == i){
				if(view.selectedMember != null) {
					view.doAddToExternalUsers(view.selectedMember);
					return;
				}
			} else if(ProjectMembersScreen.ACTION_REMOVE_CO_OWNER == i){
				if(view.selectedMember != null) {
					view.doRemoveCoOwner();
					return;
				}
			} else if(ProjectMembersScreen.ACTION_BLOCK == i){
				if(view.selectedMember != null) {
					view.doChildRemoval(view.selectedMember);
					return;
				}
			} else if(ProjectMembersScreen.ACTION_REMOVE_EXTERNAL == i){
				if(view.selectedMember != null) {
					view.doRemoveFromExternalUsers(view.selectedMember);
					return;
				}
			}
		}
	}
}
