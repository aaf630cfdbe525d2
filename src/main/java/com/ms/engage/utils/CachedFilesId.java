package com.ms.engage.utils;

/**
 * The keys of the cached profile sections and fields, as the server names them; the same keys
 * as PrefKeys' profile constants.
 */
public final class CachedFilesId {

    private CachedFilesId() {
    }

    public static final String PREFS_NAME = PrefKeys.PREFS_NAME;
    public static final String SEPARATOR = PrefKeys.LINE_BREAK;

    // Sections
    public static final String OVERVIEW_KEY = PrefKeys.KEY_CONTACT;
    public static final String CONTACT_SECTION_KEY = PrefKeys.KEY_CONTACT_ALT;
    public static final String PERSONAL_DETAILS_KEY = PrefKeys.KEY_PERSONAL;
    public static final String EDUCATION_KEY = PrefKeys.KEY_EDUCATION;
    public static final String EXPERIENCE_KEY = PrefKeys.KEY_EXPERIENCE;
    public static final String BIO_SECTION_KEY = PrefKeys.KEY_BIO;
    public static final String ABOUT_ME_KEY = PrefKeys.KEY_PROFESSIONAL;
    public static final String ADDITIONAL_INFO_KEY = PrefKeys.KEY_ADDITIONAL_INFO;

    // Fields
    public static final String EMAIL_KEY = PrefKeys.FIELD_EMAIL;
    public static final String ALT_EMAIL_KEY = PrefKeys.FIELD_ALT_EMAIL;
    public static final String MOBILE_KEY = PrefKeys.FIELD_MOBILE;
    public static final String WORK_PHONE_KEY = PrefKeys.FIELD_WORK_PHONE;
    public static final String WORK_PHONE_ALT_KEY = PrefKeys.FIELD_WORK_PHONE_2;
    public static final String FAX_KEY = PrefKeys.FIELD_FAX;
    public static final String SKYPE_KEY = PrefKeys.FIELD_SKYPE;
    public static final String LINKEDIN_KEY = PrefKeys.FIELD_LINKEDIN;
    public static final String ALSO_KNOWN_AS_KEY = PrefKeys.FIELD_ALSO_KNOWN_AS;
    public static final String ADDRESS_KEY = PrefKeys.FIELD_ADDRESS_KNOWN;
    public static final String BIO_KEY = PrefKeys.FIELD_BIO;
    public static final String DEPARTMENTS_KEY = PrefKeys.FIELD_DEPARTMENTS;
    public static final String DOB_KEY = PrefKeys.FIELD_DOB;
    public static final String EXPERTISE_KEY = PrefKeys.FIELD_EXPERTISE;
    public static final String SKILLS_KEY = PrefKeys.FIELD_SKILLS;
    public static final String LANGUAGES_KEY = PrefKeys.FIELD_LANGUAGES;
    public static final String GENDER_KEY = PrefKeys.FIELD_GENDER;
    public static final String KIDS_KEY = PrefKeys.FIELD_KIDS;
    public static final String MANAGER_KEY = PrefKeys.FIELD_MANAGER;
    public static final String RELATIONSHIP_KEY = PrefKeys.FIELD_RELATIONSHIP;
    public static final String SIGNIFICANT_OTHER_KEY = PrefKeys.FIELD_SIGNIFICANT_OTHER;
    public static final String SIGNIFICANT_OTHER_DOB_KEY = PrefKeys.FIELD_SIGNIFICANT_OTHER_DOB;
}
