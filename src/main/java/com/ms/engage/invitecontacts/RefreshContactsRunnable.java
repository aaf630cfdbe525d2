/*
 * Runs on the fragment's handler after contact data changes and refreshes the LinkedIn tab by
 * reaching straight into the fragment's fields. It stops the refresh spinner and re-reads the
 * LinkedIn preference. When the preference is off it clears any search text; when it is on and
 * checkActivityState passes, it shows the LinkedIn dialog. In both cases it then reloads the list
 * and reapplies the search filter.
 */
package com.ms.engage.invitecontacts;

import com.ms.engage.utils.UiUtils;

import unnamed.ErrorLogger;

/** Runnable for handler.post() — refreshes UI on the main thread. */
final class RefreshContactsRunnable implements Runnable {
    final InviteContactsFragment4 fragment;

    RefreshContactsRunnable(final InviteContactsFragment4 paramInviteContactsFragment4) {
      this.fragment = paramInviteContactsFragment4;
    }

    @Override
    public final void run() {
      // Does nothing until onCreateView has created the views.
      if (this.fragment.listView != null) {
        this.fragment.swipeRefreshLayout.setRefreshing(false);
        this.fragment.linkedinEnabled = this.fragment.prefs.getBoolean("linkedin_contacts_pref_key", false);
        if (!this.fragment.linkedinEnabled) {
          if ((this.fragment.activity.searchEditText != null) && (this.fragment.activity.searchEditText.length() != 0)) {
            this.fragment.activity.searchEditText.setText("");
          }
        } else if ((this.fragment.selfRef != null) && (UiUtils.checkActivityState(this.fragment.activity))) {
          // Any exception while showing the dialog is logged, so the reload below still runs.
          try {
            this.fragment.showLinkedinDialog();
          } catch (Exception e) {
            ErrorLogger.logException(e);
          }
        }
        this.fragment.loadLinkedinContacts();
        this.fragment.applySearchFilter();
      }
    }
}
