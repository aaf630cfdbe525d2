/*
 * Compares the watched field with the password field on every edit. A match enables submit, ticks
 * the rule checkbox tagged 8 and cross-fades to the match icon. A mismatch or empty password
 * disables submit, unticks the box and cross-fades to the mismatch icon. The outgoing icon fades
 * out here over 500 ms, and PasswordShowHintListener or PasswordHideHintListener fades the other
 * one in.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;

import com.ms.engage.ColorIds;
import com.ms.engage.ViewIds2;

final class PasswordMatchWatcher
    implements android.text.TextWatcher
{
    final SetPasswordScreen screen;

    PasswordMatchWatcher(SetPasswordScreen screen)
    {
        this.screen = screen;
    }

    public final void afterTextChanged(Editable editable)
    {
        CheckBox checkbox = screen.findCheckBoxByTag(8);
        String s = screen.passwordField.getText().toString();
        // compareTo requires an exact, case-sensitive match: with password "abc1", typing "abc" or
        // "ABC1" here is a mismatch.
        if (s.length() == 0 || s.compareTo(editable.toString()) != 0)
        {
            screen.submitButtonLayout.setEnabled(false);
            if (checkbox != null)
            {
                checkbox.setChecked(false);
                checkbox.setTextColor(screen.getResources().getColor(ColorIds.passwordRuleUnmet));
            }
            screen.complexityRulesLayout.setVisibility(View.VISIBLE);
            screen.complexityRulesLayout.findViewById(ViewIds2.passwordMismatchIcon).setVisibility(View.VISIBLE);
            // Visibility 0 is View.VISIBLE. The fade runs only if the match icon is showing;
            // otherwise the mismatch icon just appears at its current alpha.
            if (screen.complexityRulesLayout.findViewById(ViewIds2.passwordMatchIcon).getVisibility() == 0)
            {
                screen.complexityRulesLayout.findViewById(ViewIds2.passwordMismatchIcon).setAlpha(0.0F);
                screen.complexityRulesLayout.findViewById(ViewIds2.passwordMatchIcon).animate().alpha(0.0F).setDuration(500L).setListener(new PasswordShowHintListener(this));
                return;
            }
        } else
        {
            // This runs after onTextChanged in each edit, so the submit state set here is the one
            // that stays.
            screen.submitButtonLayout.setEnabled(true);
            screen.submitButtonLayout.setOnClickListener((View.OnClickListener) SetPasswordScreen.instanceRef.get());
            screen.confirmPasswordField.setOnEditorActionListener(screen.editorActionListener);
            if (checkbox != null)
            {
                checkbox.setChecked(true);
                checkbox.setTextColor(screen.getResources().getColor(ColorIds.passwordRuleMet));
            }
            screen.complexityRulesLayout.setVisibility(View.VISIBLE);
            // Only when the mismatch icon is showing does the match icon start at alpha 0, tinted,
            // and wait for PasswordHideHintListener to fade it in.
            if (screen.complexityRulesLayout.findViewById(ViewIds2.passwordMismatchIcon).getVisibility() == 0)
            {
                screen.complexityRulesLayout.findViewById(ViewIds2.passwordMatchIcon).setAlpha(0.0F);
                screen.complexityRulesLayout.findViewById(ViewIds2.passwordMatchIcon).setVisibility(View.VISIBLE);
                screen.complexityRulesLayout.findViewById(ViewIds2.passwordMatchIcon).getBackground().setColorFilter(screen.getResources().getColor(ColorIds.passwordMatchTint), android.graphics.PorterDuff.Mode.SRC_IN);
                screen.complexityRulesLayout.findViewById(ViewIds2.passwordMismatchIcon).animate().alpha(0.0F).setDuration(500L).setListener(new PasswordHideHintListener(this));
                return;
            }
        }
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // Non-empty text enables submit only until afterTextChanged rechecks it against the
        // password.
        if (charsequence.toString().length() != 0)
        {
            screen.submitButtonLayout.setEnabled(true);
            screen.submitButtonLayout.setOnClickListener((View.OnClickListener) SetPasswordScreen.instanceRef.get());
            screen.confirmPasswordField.setOnEditorActionListener(screen.editorActionListener);
            return;
        } else
        {
            screen.submitButtonLayout.setEnabled(false);
            return;
        }
    }
}
