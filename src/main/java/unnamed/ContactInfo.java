/*
 * Holds a person's contact details and display text. Identity is by uniqueId when one is set,
 * otherwise by email, and copyFrom refreshes the profile fields from another instance.
 */
package unnamed;

import com.ms.engage.utils.Utility;

import java.util.HashMap;

public final class ContactInfo {

    public String nickname;
    public String email;
    public String displayText;
    public String escapedName;
    public String avatarPath;
    public String firstName;
    public String lastName;
    public String label;
    public String jobTitle;
    public String department;
    public boolean isVisible;
    public String uniqueId;
    public String statusText;
    public String avatarUrl;
    public HashMap<String, Object> extras;
    /** As a notification: its server id, kind, read state and the text shown once it is answered. */
    public String id;
    public String category;
    public boolean isRead;
    public String confirmationText = "";

    /**
     * escapedName goes through Utility.formatName only when non-null, so a null name stays null.
     */
    public ContactInfo(String nick_name, String email_address, String name, String display_name, String avatar_id) {
        this.nickname = nick_name;
        this.email = email_address;
        this.escapedName = name;
        if (escapedName != null) {
            this.escapedName = Utility.formatName(escapedName);
        }
        this.displayText = display_name;
        this.avatarPath = avatar_id;
    }

    /**
     * Chains to the public constructor with an empty nickname and avatar, then fills in the name
     * parts, job title and department.
     */
    private ContactInfo(String email, String firstName, String lastName, String jobtitle, String name, String displayName, String dept) {
        this("", email, name, displayName, "");
        this.firstName = firstName;
        this.lastName = lastName;
        this.jobTitle = jobtitle;
        this.department = dept;
    }

    /**
     * Returns displayText, which is null when none was given.
     */
    @Override
    public final String toString() {
        return displayText;
    }

    /**
     * A non-empty uniqueId is compared with the other contact's, ignoring case. Otherwise the
     * emails are compared, also ignoring case.
     */
    @Override
    public final boolean equals(Object object) {

        if (this.uniqueId == null || this.uniqueId.isEmpty()) {

            if (this.email.isEmpty())
                return true;

            if (this.email.equalsIgnoreCase(((ContactInfo) object).email)) {
                return true;
            }
        } else {

            if (uniqueId.equalsIgnoreCase(((ContactInfo) object).uniqueId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Copies the profile and display fields, but gives extras a new empty map instead of the
     * source's entries. uniqueId, id, category, isRead and confirmationText are left unchanged.
     * Always returns true.
     */
    public final boolean copyFrom(ContactInfo contactInfo) {

        nickname = contactInfo.nickname;
        email = contactInfo.email;
        escapedName = contactInfo.escapedName;
        displayText = contactInfo.displayText;
        avatarPath = contactInfo.avatarPath;
        firstName = contactInfo.firstName;
        lastName = contactInfo.lastName;
        jobTitle = contactInfo.jobTitle;
        department = contactInfo.department;
        label = contactInfo.label;
        isVisible = contactInfo.isVisible;
        extras = new HashMap<String, Object>();
        avatarUrl = contactInfo.avatarUrl;
        statusText = contactInfo.statusText;
        return true;
    }

}
