package com.ms.engage;

/**
 * Color resource ids, each pointing at the resource of its name.
 */
public final class Colors {
    public static final int password_rule_met = R.color.password_rule_met;
    public static final int password_rule_unmet = R.color.password_rule_unmet;
}
