/*
 * Refilters the visible contacts list after each edit of the search box. afterTextChanged stores
 * the trimmed text in the screen's searchText, then asks the current tab's fragment to apply it,
 * so each fragment reads the screen's searchText rather than the Editable.
 */
package com.ms.engage.invitecontacts;

import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {

	final SelectColleaguesScreen screen;

	SearchTextWatcher(SelectColleaguesScreen selectcolleaguesscreen) {
		screen = selectcolleaguesscreen;
	}
	public final void afterTextChanged(Editable editable) {
		screen.searchText = screen.searchEditText.getText().toString().trim();

		// The fragment is found by the current tab's tag. A tab whose fragment is missing or of
		// another type gets no filtering.
		Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag(screen.tabHost.getCurrentTabTag());

		if(fragment instanceof InviteContactsFragment2) {
			((InviteContactsFragment2) fragment).applyFilter();
		}
		else if(fragment instanceof InviteContactsFragment3) {
			((InviteContactsFragment3) fragment).applyFilter();
		}
		else if(fragment instanceof InviteContactsFragment4) {
			((InviteContactsFragment4) fragment).applySearchFilter();
		}
		else if(fragment instanceof InviteContactsFragment2) {
			((InviteContactsFragment2) fragment).applyFilter();
		}
	}

	/**
	 * Left empty; filtering happens only in afterTextChanged.
	 */
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
	}
}
