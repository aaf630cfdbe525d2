/*
 * Text watcher for the set-password screen that, after every change, re-evaluates the complexity
 * rule checkboxes and gates the confirm field and submit button. Each rule box is looked up by a
 * numeric tag and updated only when it exists and is visible, becoming checked with the satisfied
 * color or unchecked with the unsatisfied color. When the password is empty or the screen reports
 * unmet rules, the confirm field is disabled and cleared and the rules list is shown, fading out
 * an overlay through PasswordHintFadeListener if one is visible.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;

import com.ms.engage.ColorIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;

final class PasswordTextWatcher implements TextWatcher {
	final SetPasswordScreen screen;

	PasswordTextWatcher(SetPasswordScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String password = screen.passwordField.getText().toString();
		// The minimum length comes from the shared preferences key and defaults to 4 when unset;
		// with that default "abc" leaves the length box unchecked and "abcd" checks it.
		int minPasswordLength = screen.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getInt("current_password_length", 4);
		CheckBox cb;
		if (password.length() != 0) {
			cb = screen.findCheckBoxByTag(7);
			// Missing or hidden boxes are skipped, so rules not shown on this screen keep their
			// current state.
			if (cb != null && cb.getVisibility() == View.VISIBLE) {
				if (password.length() >= minPasswordLength) {
					cb.setChecked(true);
					cb.setTextColor(screen.getResources().getColor(ColorIds.ruleSatisfied));
				} else {
					cb.setChecked(false);
					cb.setTextColor(screen.getResources().getColor(ColorIds.ruleUnsatisfied));
				}
			}
			cb = screen.findCheckBoxByTag(1);
			if (cb != null && cb.getVisibility() == View.VISIBLE) {
				if (password.length() > 0) {
					cb.setChecked(true);
					cb.setTextColor(screen.getResources().getColor(ColorIds.ruleSatisfied));
				} else {
					cb.setChecked(false);
					cb.setTextColor(screen.getResources().getColor(ColorIds.ruleUnsatisfied));
				}
			}
			cb = screen.findCheckBoxByTag(2);
			if (cb != null && cb.getVisibility() == View.VISIBLE) {
				// The digit rule needs at least one digit anywhere, so "pass1" passes and
				// "password" fails.
				if (password.matches(".*\\d+.*")) {
					cb.setChecked(true);
					cb.setTextColor(screen.getResources().getColor(ColorIds.ruleSatisfied));
				} else {
					cb.setChecked(false);
					cb.setTextColor(screen.getResources().getColor(ColorIds.ruleUnsatisfied));
				}
			}
			cb = screen.findCheckBoxByTag(6);
			if (cb != null && cb.getVisibility() == View.VISIBLE) {
				// Without UNICODE_CHARACTER_CLASS, \p{Alpha} covers only ASCII letters, so a
				// password made only of accented letters fails this rule.
				if (password.matches(".*\\p{Alpha}.*")) {
					cb.setChecked(true);
					cb.setTextColor(screen.getResources().getColor(ColorIds.ruleSatisfied));
				} else {
					cb.setChecked(false);
					cb.setTextColor(screen.getResources().getColor(ColorIds.ruleUnsatisfied));
				}
			}
			cb = screen.findCheckBoxByTag(4);
			if (cb != null && cb.getVisibility() == View.VISIBLE) {
				// The uppercase rule and the lowercase rule below likewise count only ASCII
				// letters.
				if (password.matches(".*\\p{Upper}.*")) {
					cb.setChecked(true);
					cb.setTextColor(screen.getResources().getColor(ColorIds.ruleSatisfied));
				} else {
					cb.setChecked(false);
					cb.setTextColor(screen.getResources().getColor(ColorIds.ruleUnsatisfied));
				}
			}
			cb = screen.findCheckBoxByTag(5);
			if (cb != null && cb.getVisibility() == View.VISIBLE) {
				if (password.matches(".*\\p{Lower}.*")) {
					cb.setChecked(true);
					cb.setTextColor(screen.getResources().getColor(ColorIds.ruleSatisfied));
				} else {
					cb.setChecked(false);
					cb.setTextColor(screen.getResources().getColor(ColorIds.ruleUnsatisfied));
				}
			}
			cb = screen.findCheckBoxByTag(3);
			if (cb != null && cb.getVisibility() == View.VISIBLE) {
				// \W matches anything except ASCII letters, digits and underscore, so "@" passes
				// and "_" does not; any space fails the rule even with another symbol present, so
				// "a b!" stays unchecked.
				if (password.matches(".*\\W.*") && !password.contains(" ")) {
					cb.setChecked(true);
					cb.setTextColor(screen.getResources().getColor(ColorIds.ruleSatisfied));
				} else {
					cb.setChecked(false);
					cb.setTextColor(screen.getResources().getColor(ColorIds.ruleUnsatisfied));
				}
			}
		} else {
			// With an empty password all six boxes are reset through the screen's own fields
			// rather than by tag, whether or not they are visible.
			screen.firstRuleBox.setChecked(false);
			screen.firstRuleBox.setTextColor(screen.getResources().getColor(ColorIds.ruleUnsatisfied));
			screen.secondRuleBox.setChecked(false);
			screen.secondRuleBox.setTextColor(screen.getResources().getColor(ColorIds.ruleUnsatisfied));
			screen.thirdRuleBox.setChecked(false);
			screen.thirdRuleBox.setTextColor(screen.getResources().getColor(ColorIds.ruleUnsatisfied));
			screen.fourthRuleBox.setChecked(false);
			screen.fourthRuleBox.setTextColor(screen.getResources().getColor(ColorIds.ruleUnsatisfied));
			screen.fifthRuleBox.setChecked(false);
			screen.fifthRuleBox.setTextColor(screen.getResources().getColor(ColorIds.ruleUnsatisfied));
			screen.sixthRuleBox.setChecked(false);
			screen.sixthRuleBox.setTextColor(screen.getResources().getColor(ColorIds.ruleUnsatisfied));
		}
		// Submit is disabled here; the else branch only enables the confirm field and installs the
		// editor action, leaving submit as it is.
		if (password.length() == 0 || !screen.arePasswordRulesMet()) {
			screen.submitButtonLayout.setEnabled(false);
			screen.confirmPasswordField.setEnabled(false);
			// The confirm field is cleared only when it holds text, so an empty field gets no
			// setText call.
			if (!screen.confirmPasswordField.getText().toString().isEmpty()) {
				screen.confirmPasswordField.setText("");
			}
			screen.complexityRulesLayout.setVisibility(View.VISIBLE);
			screen.complexityRulesLayout.findViewById(ViewIds2.passwordRulesList).setVisibility(View.VISIBLE);
			// The fade runs only while the overlay is visible; the list is made fully transparent
			// first so PasswordHintFadeListener can fade it back in once the overlay has faded
			// over 500 ms.
			if (screen.complexityRulesLayout.findViewById(ViewIds2.passwordRulesOverlay).getVisibility() == View.VISIBLE) {
				screen.complexityRulesLayout.findViewById(ViewIds2.passwordRulesList).setAlpha(0);
				screen.complexityRulesLayout.findViewById(ViewIds2.passwordRulesOverlay).animate().alpha(0.0f).setDuration(500).setListener(new PasswordHintFadeListener(this));
			}
		} else {
			screen.confirmPasswordField.setEnabled(true);
			// Installs the screen's editor action listener on the password field once the rules
			// pass.
			screen.passwordField.setOnEditorActionListener(screen.editorActionListener);
		}
	}

	/**
	 * Nothing is done before or during a change; all work happens in afterTextChanged.
	 */
	@Override
	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
