/*
 * Keeps the confirm-password state in step with the new-password field: after each edit it
 * compares both strings, enables or disables the form, ticks or clears rule check box 8, and
 * cross-fades between the hint and match views. Each swap runs in two steps, with
 * HintHideAnimListener or HintShowAnimListener finishing it when the first 500 ms fade ends.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;

import com.ms.engage.Colors;
import com.ms.engage.Ids;

final class ConfirmPasswordWatcher
    implements TextWatcher
{

    ConfirmPasswordWatcher(ChangePasswordScreen changepasswordscreen)
    {
        super();
        screen = changepasswordscreen;
    }

    public final void afterTextChanged(Editable editable)
    {
        CheckBox checkbox = screen.getRuleCheckBox(8);
        String s = screen.newPasswordField.getText().toString();
        // A match needs a non-empty new password and exact, case-sensitive equality: "abc1"
        // against "abc" fails, and two empty fields also fail.
        if(s.length() != 0 && s.compareTo(editable.toString()) == 0)
        {
            screen.formLayout.setEnabled(true);
            screen.formLayout.setOnClickListener((View.OnClickListener)screen.activityRef.get());
            screen.confirmPasswordField.setOnEditorActionListener(screen.editorActionListener);
            if(checkbox != null)
            {
                checkbox.setChecked(true);
                checkbox.setTextColor(screen.getResources().getColor(Colors.password_rule_met));
            }
            screen.checkBoxContainer.setVisibility(View.VISIBLE);
            // Swaps only while the hint is showing (0 is View.VISIBLE), so repeated matching edits
            // do not restart the fade; the match view is made visible at alpha 0 first so it can
            // fade in later.
            if(screen.checkBoxContainer.findViewById(Ids.password_hint).getVisibility() == 0)
            {
                screen.checkBoxContainer.findViewById(Ids.password_match).setAlpha(0.0F);
                screen.checkBoxContainer.findViewById(Ids.password_match).setVisibility(View.VISIBLE);
                screen.checkBoxContainer.findViewById(Ids.password_match).setBackgroundResource(0);
                screen.checkBoxContainer.findViewById(Ids.password_hint).animate().alpha(0.0F).setDuration(500L).setListener(new HintHideAnimListener(this));
            }
        } else
        {
            screen.formLayout.setEnabled(false);
            if(checkbox != null)
            {
                checkbox.setChecked(false);
                checkbox.setTextColor(screen.getResources().getColor(Colors.password_rule_unmet));
            }
            screen.checkBoxContainer.setVisibility(View.VISIBLE);
            screen.checkBoxContainer.findViewById(Ids.password_hint).setVisibility(View.VISIBLE);
            // The hint is visible but transparent here, so the match view fades out and the end
            // listener fades the hint back in.
            if(screen.checkBoxContainer.findViewById(Ids.password_match).getVisibility() == 0)
            {
                screen.checkBoxContainer.findViewById(Ids.password_hint).setAlpha(0.0F);
                screen.checkBoxContainer.findViewById(Ids.password_match).animate().alpha(0.0F).setDuration(500L).setListener(new HintShowAnimListener(this));
            }
        }
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    final ChangePasswordScreen screen;
}
