/*
 * Re-checks the new password against the rule check boxes after every edit, ticking and colouring
 * each one, and then decides whether the confirm field may be used. The minimum length comes from
 * shared preferences under current_password_length, and is 4 when unset. A rule box that is null
 * or not visible is left untouched. When the password is empty or areRulesSatisfied is false, the
 * confirm field is disabled and emptied, and the match view fades back to the hint through
 * RuleHintAnimListener.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;

import com.ms.engage.Colors;
import com.ms.engage.Ids;
import com.ms.engage.utils.PrefKeys;

final class PasswordRulesWatcher
implements TextWatcher
{

PasswordRulesWatcher(ChangePasswordScreen changepasswordscreen)
{
super();
screen = changepasswordscreen;
}

public final void afterTextChanged(Editable editable)
{
String s = screen.newPasswordField.getText().toString();
int i = screen.getSharedPreferences(PrefKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).getInt("current_password_length", 4);
if(s.length() != 0)
{
CheckBox flag1 = screen.getRuleCheckBox(7);
if(flag1 != null && flag1.getVisibility() == 0)
{
// The length test is inclusive: with a stored minimum of 8, "abc12" (length 5) stays unticked and
// "abcd1234" (length 8) is ticked.
if(s.length() >= i)
{
flag1.setChecked(true);
flag1.setTextColor(screen.getResources().getColor(Colors.password_rule_met));
} else
{
flag1.setChecked(false);
flag1.setTextColor(screen.getResources().getColor(Colors.password_rule_unmet));
}
}
CheckBox flag2 = screen.getRuleCheckBox(1);
if(flag2 != null && flag2.getVisibility() == 0)
{
if(s.length() > 0)
{
flag2.setChecked(true);
flag2.setTextColor(screen.getResources().getColor(Colors.password_rule_met));
} else
{
flag2.setChecked(false);
flag2.setTextColor(screen.getResources().getColor(Colors.password_rule_unmet));
}
}
CheckBox flag3 = screen.getRuleCheckBox(2);
if(flag3 != null && flag3.getVisibility() == 0)
{
// String.matches must match the whole string, so each pattern is wrapped in .* to mean "contains";
// here any single digit is enough.
if(s.matches(".*\\d+.*"))
{
flag3.setChecked(true);
flag3.setTextColor(screen.getResources().getColor(Colors.password_rule_met));
} else
{
flag3.setChecked(false);
flag3.setTextColor(screen.getResources().getColor(Colors.password_rule_unmet));
}
}
CheckBox flag4 = screen.getRuleCheckBox(6);
if(flag4 != null && flag4.getVisibility() == 0)
{
// Java's \p{Alpha}, \p{Upper} and \p{Lower} cover ASCII letters only, so an accented letter such
// as "é" satisfies none of these rules.
if(s.matches(".*\\p{Alpha}.*"))
{
flag4.setChecked(true);
flag4.setTextColor(screen.getResources().getColor(Colors.password_rule_met));
} else
{
flag4.setChecked(false);
flag4.setTextColor(screen.getResources().getColor(Colors.password_rule_unmet));
}
}
CheckBox flag5 = screen.getRuleCheckBox(4);
if(flag5 != null && flag5.getVisibility() == 0)
{
if(s.matches(".*\\p{Upper}.*"))
{
flag5.setChecked(true);
flag5.setTextColor(screen.getResources().getColor(Colors.password_rule_met));
} else
{
flag5.setChecked(false);
flag5.setTextColor(screen.getResources().getColor(Colors.password_rule_unmet));
}
}
CheckBox flag6 = screen.getRuleCheckBox(5);
if(flag6 != null && flag6.getVisibility() == 0)
{
if(s.matches(".*\\p{Lower}.*"))
{
flag6.setChecked(true);
flag6.setTextColor(screen.getResources().getColor(Colors.password_rule_met));
} else
{
flag6.setChecked(false);
flag6.setTextColor(screen.getResources().getColor(Colors.password_rule_unmet));
}
}
CheckBox flag7 = screen.getRuleCheckBox(3);
// The else below pairs with the inner test, so a hidden box is skipped. \W is any character
// outside [a-zA-Z0-9_]: "Pass#word" passes, "Pass_word" fails, and "Pass word!" fails because
// spaces are refused.
if(flag7 != null && flag7.getVisibility() == 0)
if(s.matches(".*\\W.*") && !s.contains(" "))
{
flag7.setChecked(true);
flag7.setTextColor(screen.getResources().getColor(Colors.password_rule_met));
} else
{
flag7.setChecked(false);
flag7.setTextColor(screen.getResources().getColor(Colors.password_rule_unmet));
}
} else
{
// With an empty password, the six rule boxes are reset directly rather than through
// getRuleCheckBox, whatever their visibility.
screen.ruleCheckBox1.setChecked(false);
screen.ruleCheckBox1.setTextColor(screen.getResources().getColor(Colors.password_rule_unmet));
screen.ruleCheckBox2.setChecked(false);
screen.ruleCheckBox2.setTextColor(screen.getResources().getColor(Colors.password_rule_unmet));
screen.ruleCheckBox3.setChecked(false);
screen.ruleCheckBox3.setTextColor(screen.getResources().getColor(Colors.password_rule_unmet));
screen.ruleCheckBox4.setChecked(false);
screen.ruleCheckBox4.setTextColor(screen.getResources().getColor(Colors.password_rule_unmet));
screen.ruleCheckBox5.setChecked(false);
screen.ruleCheckBox5.setTextColor(screen.getResources().getColor(Colors.password_rule_unmet));
screen.ruleCheckBox6.setChecked(false);
screen.ruleCheckBox6.setTextColor(screen.getResources().getColor(Colors.password_rule_unmet));
}
if(s.length() != 0 && screen.areRulesSatisfied()) {
	screen.confirmPasswordField.setEnabled(true);
	screen.newPasswordField.setOnEditorActionListener(screen.editorActionListener);
} else
{
	screen.formLayout.setEnabled(false);
	screen.confirmPasswordField.setEnabled(false);
	// Skips setText when the field is already empty, so no needless text-change callback fires on
	// the confirm field.
	if(!screen.confirmPasswordField.getText().toString().isEmpty())
		screen.confirmPasswordField.setText("");
	screen.checkBoxContainer.setVisibility(View.VISIBLE);
	screen.checkBoxContainer.findViewById(Ids.password_hint).setVisibility(View.VISIBLE);
	// Animates only while the match view is showing; the hint is already visible but made
	// transparent so that RuleHintAnimListener can fade it in.
	if(screen.checkBoxContainer.findViewById(Ids.password_match).getVisibility() == 0)
	{
		screen.checkBoxContainer.findViewById(Ids.password_hint).setAlpha(0.0F);
		screen.checkBoxContainer.findViewById(Ids.password_match).animate().alpha(0.0F).setDuration(500L).setListener(new RuleHintAnimListener(this));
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
