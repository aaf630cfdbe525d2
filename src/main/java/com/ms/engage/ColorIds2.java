package com.ms.engage;

/**
 * Color resource ids, each pointing at the resource of its name.
 */
public final class ColorIds2 {
    public static final int passwordMatchTint = R.color.passwordMatchTint;
    public static final int passwordRuleMet = R.color.passwordRuleMet;
    public static final int passwordRuleUnmet = R.color.passwordRuleUnmet;
}
