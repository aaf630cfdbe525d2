/*
 * Records acceptance in the fragment's preferences with a synchronous commit, closes the dialog,
 * then sends the acceptance through RequestUtility with the host cast to BaseActivity.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.utils.RequestUtility;

final class TermsAcceptListener implements View.OnClickListener {

	private final TermsDialogFragment dialog;

	@Override
	public void onClick(View v) {
		dialog.prefs.edit().putBoolean("terms_of_service_accept", true).commit();
        dialog.getDialog().dismiss();
        RequestUtility.acceptTerms((BaseActivity) dialog.getActivity());
	}

	TermsAcceptListener(TermsDialogFragment fragment) {
		this.dialog = fragment;
	}

}
