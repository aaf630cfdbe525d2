package com.ms.engage;

/**
 * String resource ids, each pointing at the resource of its name.
 */
public final class StringRes {
    public static final int companyInfoLabel = R.string.companyInfoLabel;
    public static final int companyNewsLabel = R.string.companyNewsLabel;
    public static final int defaultMessagePrompt = R.string.defaultMessagePrompt;
    public static final int inboxLabel = R.string.inboxLabel;
    public static final int quizLabelPlural = R.string.quizLabelPlural;
    public static final int quizLabelSingular = R.string.quizLabelSingular;
    public static final int surveyLabelPlural = R.string.surveyLabelPlural;
    public static final int surveyLabelSingular = R.string.surveyLabelSingular;
}
