/*
 * Refreshes the fragment after its data changes: unless the list view is still null, it stops the
 * refresh spinner and rereads the Gmail contacts preference. When that preference is off it clears
 * a non-empty search field; when on and the activity is visible it shows the info dialog. It then
 * reloads and refilters.
 */
package com.ms.engage.invitecontacts;

import com.ms.engage.utils.UiUtils;

import unnamed.ErrorLogger;

final class ContactsRefreshTask implements Runnable
{
	final InviteContactsFragment3 owner;
	
	ContactsRefreshTask(InviteContactsFragment3 fragment)
	{
		owner = fragment;
	}
	
	@Override
	public final void run()
	{
		if (owner.listView != null) {
			owner.swipeRefreshLayout.setRefreshing(false);
			owner.gmailContactsEnabled = owner.prefs.getBoolean("gmail_contacts_pref_key", false);
			if (!owner.gmailContactsEnabled) {
				if (owner.activity.searchEditText != null && owner.activity.searchEditText.length() != 0) {
					owner.activity.searchEditText.setText("");
				}
			} else if(owner.fragmentRef != null && UiUtils.isActivityVisible(owner.activity)) {
				try {
					owner.showInfoDialog();
				} catch(Exception ex) {
					ErrorLogger.log(ex);
				}
			}

			owner.loadContacts();
			owner.applyFilter();
		}
	}
}
