/*
 * Holds one contact's profile, both as flat fields and Vectors of entries and as sections, which
 * are ResultSet groups of MenuNode fields. copyFrom merges another instance's flat data into this
 * one. Equality and hashing use the name without regard to case, so contacts whose names differ
 * only in case are equal and hash alike. The phone getters scan attributes by phoneType. The
 * section readers find a ResultSet by its subtitle key, then pick MenuNode fields by id, looking
 * only at fields whose description is "text" or "multi_line". As a SpanInfo it supplies the name
 * as title, a space-padded displayName and per-style text.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.Vector;

public class Contact extends Part implements SpanInfo {
    public String displayName;
    public boolean isSelected;
    public String jobTitle;
    public String prefix;
    public String suffix;
    public String timeZone = "";
    public String createdBy = "";
    public String updatedBy = "";
    public String recordType = "D";
    public String version = "0";
    public String source = "";
    public String office;
    public String department;
    public boolean isPublic = false;
    /**
     * copyFrom sets this back to -1 on every merge, whatever either contact held before.
     */
    public int cachedIndex = -1;
    public Drawable photo = null;
    public Drawable defaultPhoto = null;
    /**
     * Starts as the string "-1" and is replaced by copyFrom only when the source value is not
     * null.
     */
    public String referenceId = "-1";
    public String email;
    public String homePhone;
    public String mobile;
    public String fax;
    public String pager;
    public String firstName;
    public String nickName;
    public String middleName;
    public String lastName;
    public String company;
    public String website;
    public String photoUrl;
    public boolean isOnline;
    public String alias;
    /**
     * Set once in the constructor from UiUtils.nextColorResId, and left alone by copyFrom, so a
     * merged contact keeps its own colour.
     */
    public int colorIndex;
    public int rank = -1;
    public String statusText;
    public boolean isBlocked;
    public boolean isDeleted;
    public String note;
    public String fullName;
    public String shortName;
    public String type;
    public String subType;
    public String presenceLabel;
    public byte presenceCode;
    public boolean hasDefaultPhoto;
    public String userId;
    public String title;
    public String userName;
    public String jid;
    public String imageUrl;
    public String userType;
    public String subtitle;
    public String statusMessage;
    public String felixId;
    public int status;
    public String presenceText = ""; // the lists read it before any presence arrives; blank hides the icon
    public String presenceStatus;
    public byte presence;
    public String displayLabel;
    public String feedKey;
    public boolean usePlaceholder;
    public boolean isOfflineUser;
    public boolean isManualEntry;
    /**
     * copyFrom assigns the source's Vector objects to these fields rather than copying their
     * elements, so after a merge both contacts share the same Vector instances.
     */
    public Vector<Attribute> attributes = new Vector<Attribute>();
    public Vector<EmailEntry> emails = new Vector<EmailEntry>();
    public Vector<Address2> urls = new Vector<Address2>();
    public Vector<ColleagueItem> links = new Vector<ColleagueItem>();
    public Vector<NoteEntry> notes = new Vector<NoteEntry>();

    public Vector<MenuNode> phoneNumbers = new Vector<MenuNode>();
    public Vector<MenuNode> emailAddresses = new Vector<MenuNode>();
    public Vector<Address2> addresses = new Vector<Address2>();
    public Vector<MenuNode> birthdays = new Vector<MenuNode>();
    public Vector<MenuNode> anniversaries = new Vector<MenuNode>();
    public Vector<MenuNode> relations = new Vector<MenuNode>();
    public Vector<MenuNode> interests = new Vector<MenuNode>();
    public Vector<MenuNode> skills = new Vector<MenuNode>();
    public Vector<MenuNode> languages = new Vector<MenuNode>();
    public Vector<MenuNode> awards = new Vector<MenuNode>();
    public Vector<MenuNode> educations = new Vector<MenuNode>();
    public Vector<MenuNode> workHistory = new Vector<MenuNode>();
    public Vector<MenuNode> certifications = new Vector<MenuNode>();
    public Vector<MenuNode> projects = new Vector<MenuNode>();
    public Vector<MenuNode> references = new Vector<MenuNode>();
    public Vector<MenuNode> hobbies = new Vector<MenuNode>();
    public Vector<MenuNode> memberships = new Vector<MenuNode>();
    /**
     * The readers below take the first group whose subtitle equals the key they want and ignore
     * any later group with the same key.
     */
    public ArrayList<ResultSet> sections = new ArrayList<ResultSet>();

    /**
     * kind 2 and caption "Offline" are the starting values; copyFrom replaces them only when the
     * source's kind is not -1.
     */
    public Contact(String mName, String mLabel) {
        super(mName, mLabel);

        this.label = mLabel;
        this.kind = 2;
        this.caption = "Offline";
        colorIndex = UiUtils.nextColorResId();
    }

    /**
     * Merges another contact into this one. Most fields are copied only when the source value is
     * not null, so a null in the source never clears a value already set here. The name,
     * displayName, note, isPublic, colorIndex, defaultPhoto, sections and the MenuNode vectors
     * are never touched.
     */
    public final void copyFrom(Contact otherContact) {
        if (otherContact.email != null) {
            email = otherContact.email;
        }
        if (otherContact.department != null) {
            department = otherContact.department;
        }
        if (otherContact.prefix != null) {
            prefix = otherContact.prefix;
        }
        if (otherContact.suffix != null) {
            suffix = otherContact.suffix;
        }
        if (otherContact.office != null) {
            office = otherContact.office;
        }
        if (otherContact.updatedBy != null) {
            updatedBy = otherContact.updatedBy;
        }
        if (otherContact.createdBy != null) {
            createdBy = otherContact.createdBy;
        }
        if (otherContact.timeZone != null) {
            timeZone = otherContact.timeZone;
        }
        if (otherContact.source != null) {
            source = otherContact.source;
        }
        if (otherContact.version != null) {
            version = otherContact.version;
        }
        if (otherContact.photoUrl != null) {
            photoUrl = otherContact.photoUrl;
        }
        // isOnline, isDeleted, isBlocked and rank are copied without any check, so a merge can
        // switch true back to false or overwrite a set rank.
        isOnline = otherContact.isOnline;
        // A source kind of -1 keeps this contact's kind. The caption is copied only inside this
        // branch, so a set caption in such a source is ignored.
        if (otherContact.kind != -1) {
            kind = otherContact.kind;
            if (otherContact.caption != null)
                caption = otherContact.caption;
        }
        if (otherContact.alias != null) {
            alias = otherContact.alias;
        }
        if (otherContact.company != null) {
            company = otherContact.company;
        }
        if (otherContact.referenceId != null) {
            referenceId = otherContact.referenceId;
        }
        if (otherContact.fax != null) {
            fax = otherContact.fax;
        }
        if (otherContact.pager != null) {
            pager = otherContact.pager;
        }
        if (otherContact.mobile != null) {
            mobile = otherContact.mobile;
        }
        if (otherContact.photo != null) {
            photo = otherContact.photo;
        }
        if (otherContact.website != null) {
            website = otherContact.website;
        }
        if (otherContact.homePhone != null) {
            homePhone = otherContact.homePhone;
        }
        // Plain assignment shares the source Vector; adding to attributes on either contact
        // afterwards shows up on both.
        if (otherContact.attributes != null) {
            attributes = otherContact.attributes;
        }
        if (otherContact.emails != null) {
            emails = otherContact.emails;
        }
        if (otherContact.urls != null) {
            urls = otherContact.urls;
        }
        if (otherContact.links != null) {
            links = otherContact.links;
        }
        if (otherContact.firstName != null) {
            firstName = otherContact.firstName;
        }
        if (otherContact.lastName != null) {
            lastName = otherContact.lastName;
        }
        if (otherContact.middleName != null) {
            middleName = otherContact.middleName;
        }
        if (otherContact.nickName != null) {
            nickName = otherContact.nickName;
        }
        if (otherContact.label != null) {
            label = otherContact.label;
        }
        if (otherContact.notes != null) {
            notes = otherContact.notes;
        }
        if (otherContact.statusText != null) {
            statusText = otherContact.statusText;
        }
        isDeleted = otherContact.isDeleted;
        isBlocked = otherContact.isBlocked;
        // A source size of -2L leaves this contact's size as it was.
        if (otherContact.size != -2L) {
            size = otherContact.size;
        }
        if (otherContact.recordType != null) {
            recordType = otherContact.recordType;
        }
        cachedIndex = -1;
        rank = otherContact.rank;

        // Unlike the other strings, an empty jobTitle is skipped too, so only a non-empty title
        // replaces the current one.
        if (otherContact.jobTitle != null && !otherContact.jobTitle.isEmpty()) {
            jobTitle = otherContact.jobTitle;
        }
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public boolean equals(Object object) {
        // Non-Contact objects, including null, are unequal; otherwise only the names are compared,
        // ignoring case.
        if (!(object instanceof Contact))
            return false;
        Contact other = (Contact) object;
        return name.equalsIgnoreCase(other.name);
    }

    @Override
    public int hashCode() {
        // Folds each character to lower case before mixing, which keeps the hash in step with
        // equalsIgnoreCase. Example: "Ab" and "AB" both give 31*97 + 98 = 3105.
        int hash = 0;
        for (int i = 0; i < name.length(); i++) {
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(name.charAt(i)));
        }
        return hash;
    }

    public final String getWorkValue() {
        String first = null;
        // Returns the trimmed number of the first attribute whose phoneType equals "WORK" in any
        // case, or null when none matches. A number made only of spaces still matches and yields
        // an empty string.
        if (attributes != null && attributes.size() > 0) {

            for (int i = 0; i < attributes.size(); i++) {
                if (attributes.get(i).phoneNumber != null && attributes.get(i).phoneType.equalsIgnoreCase("WORK")) {
                    if (attributes.get(i).phoneNumber.trim().length() >= 0) {
                        first = attributes.get(i).phoneNumber.trim();
                        break;
                    }
                }
            }
        }
        return first;
    }

    /**
     * Same scan as getWorkValue with phoneType "MOBILE_WORK"; returns the first match trimmed, or
     * null.
     */
    public final String getMobileWorkValue() {
        String mobileValue = null;

        if (attributes != null && attributes.size() > 0) {
            for (int i = 0; i < attributes.size(); i++) {
                if (attributes.get(i).phoneNumber != null && attributes.get(i).phoneType.equalsIgnoreCase("MOBILE_WORK")) {
                    if (attributes.get(i).phoneNumber.trim().length() >= 0) {
                        mobileValue = attributes.get(i).phoneNumber.trim();
                        break;
                    }
                }
            }
        }
        return mobileValue;
    }

    /**
     * Same scan as getWorkValue with phoneType "MOBILE_HOME"; returns the first match trimmed, or
     * null.
     */
    public final String getMobileHomeValue() {
        String mobileValue = null;
        if (attributes != null && attributes.size() > 0) {
            for (int i = 0; i < attributes.size(); i++) {
                if (attributes.get(i).phoneNumber != null && attributes.get(i).phoneType.equalsIgnoreCase("MOBILE_HOME")) {
                    if (attributes.get(i).phoneNumber.trim().length() >= 0) {
                        mobileValue = attributes.get(i).phoneNumber.trim();
                        break;
                    }
                }
            }
        }
        return mobileValue;
    }

    /**
     * Returns the trimmed title of the first text or multi_line field with id FIELD_PRIMARY_VALUE
     * in the contact-info section. Returns null if there is no such section or field.
     */
    public final String getFirstValue() {
        ArrayList<MenuNode> posts = null;
        for (ResultSet group : sections) {
            if (group.subtitle.equals(PrefKeys.SECTION_CONTACT_INFO)) {
                // Iterates over a copy of the group's posts, so the section list itself is never
                // modified here.
                posts = new ArrayList<MenuNode>(group.posts);
                break;
            }
        }

        if (posts != null) {
            for (int i = 0; i < posts.size(); i++) {
                MenuNode field = posts.get(i);
                if (field.description.equals("text") || field.description.equals("multi_line")) {
                    if (field.id.equals(PrefKeys.FIELD_PRIMARY_VALUE)) {
                        return field.title.trim();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Like getFirstValue, but matches the id FIELD_SECONDARY_VALUE.
     */
    public final String getSecondValue() {
        ArrayList<MenuNode> posts = null;
        for (ResultSet group : sections) {
            if (group.subtitle.equals(PrefKeys.SECTION_CONTACT_INFO)) {
                posts = new ArrayList<MenuNode>(group.posts);
                break;
            }
        }

        if (posts != null) {
            for (int i = 0; i < posts.size(); i++) {
                MenuNode field = posts.get(i);
                if (field.description.equals("text") || field.description.equals("multi_line")) {
                    if (field.id.equals(PrefKeys.FIELD_SECONDARY_VALUE)) {
                        return field.title.trim();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public final String getTitle() {
        return name;
    }

    @Override
    public final String getSubtitle() {
        return " " + displayName + " ";
    }

    @Override
    public final String getTextForState(int state) {
        // state is the 1-based position of the style
        switch (SpanStyleType.values()[state - 1]) {
            case SpanStyleType.STYLE_ONE:
                return " " + displayName + " ";

            case SpanStyleType.STYLE_TWO:
                // Example: "Ann Lee" gives "Ann". A single word such as "Ann" has one part, falls
                // out of the switch and gives "".
                String[] parts = displayName.split(" ");
                if (parts.length > 1)
                    return parts[0];
        }
        return "";
    }

    @Override
    public final int getStateCode() {
        return ViewModeType.STATE_ONE;
    }

    /**
     * Returns the trimmed first name from the name section when it is non-empty. Otherwise returns
     * the first FIELD_TITLE value from the contact-info section, or null.
     */
    private String findNameValue() {
        ArrayList<MenuNode> posts = null;
        String firstValue = "";
        String secondValue = null;
        for (ResultSet group : sections) {
            if (group.subtitle.equals(PrefKeys.SECTION_NAME)) {
                posts = new ArrayList<MenuNode>(group.posts);
                break;
            }
        }

        if (posts != null) {
            // No break here, so when several first-name fields exist the last one wins.
            for (int i = 0; i < posts.size(); i++) {
                MenuNode field = posts.get(i);
                if (field.description.equals("text") || field.description.equals("multi_line")) {
                    if (field.id.equals(PrefKeys.FIELD_FIRST_NAME)) {
                        firstValue = field.title.trim();
                    }
                }
            }
        }
        if (firstValue != null && firstValue.length() != 0)
            return firstValue;

        else {
            // If there is no contact-info section, posts still holds the name section's fields,
            // and the title is then searched among those.
            for (ResultSet group : sections) {
                if (group.subtitle.equals(PrefKeys.SECTION_CONTACT_INFO)) {
                    posts = new ArrayList<MenuNode>(group.posts);
                    break;
                }
            }

            if (posts != null) {
                for (int i = 0; i < posts.size(); i++) {
                    MenuNode field = posts.get(i);
                    if (field.description.equals("text") || field.description.equals("multi_line")) {
                        if (field.id.equals(PrefKeys.FIELD_TITLE)) {
                            secondValue = field.title.trim();
                            break;
                        }
                    }
                }
            }
        }
        return secondValue;
    }

    /**
     * Builds up to two entries: the first first-name field of the name section, then the first
     * contact-info title that differs from that name ignoring case. Example: first name "Ann",
     * titles "ann" then "Manager" gives ["Ann", "Manager"].
     */
    public final ArrayList<MenuNode> getNameFields() {
        ArrayList<MenuNode> posts = null;
        String firstValue = "";

        ArrayList<MenuNode> nameFields = new ArrayList<>();

        for (ResultSet group : sections) {
            if (group.subtitle.equals(PrefKeys.SECTION_NAME)) {
                posts = new ArrayList<MenuNode>(group.posts);
                break;
            }
        }

        if (posts != null) {
            for (int i = 0; i < posts.size(); i++) {
                MenuNode field = posts.get(i);
                if (field.description.equals("text") || field.description.equals("multi_line")) {
                    if (field.id.equals(PrefKeys.FIELD_FIRST_NAME)) {
                        firstValue = field.title.trim();
                        // The new node's id is the field id with the field's position appended, so
                        // an id X found at index 2 gives "X2".
                        nameFields.add(new MenuNode(field.id + i, field.id, field.title.trim()));
                        break;
                    }
                }
            }
        }
            // Runs even when no first name was found; firstValue then stays "", so only a blank
            // title is skipped. With no contact-info section the name section's fields are
            // searched again.
            for (ResultSet group : sections) {
                if (group.subtitle.equals(PrefKeys.SECTION_CONTACT_INFO)) {
                    posts = new ArrayList<MenuNode>(group.posts);
                    break;
                }
            }

            if (posts != null) {
                for (int i = 0; i < posts.size(); i++) {
                    MenuNode field = posts.get(i);
                    if (field.description.equals("text") || field.description.equals("multi_line")) {
                        if (field.id.equals(PrefKeys.FIELD_TITLE)) {
                            // A title equal to the first name is passed over and the loop goes on
                            // to the next FIELD_TITLE field.
                            if (!firstValue.equalsIgnoreCase(field.title.trim())) {
                                nameFields.add(new MenuNode(field.id + i, field.id, field.title.trim()));
                                break;
                            }
                        }
                    }
                }
            }
        return nameFields;
    }

    /**
     * Collects, in their order of appearance, every text or multi_line field whose id is
     * FIELD_PHONE, FIELD_EMAIL or FIELD_FAX. Each becomes a node with the position-suffixed id
     * used in getNameFields.
     */
    public final ArrayList<MenuNode> getOrganizationFields() {
        ArrayList<MenuNode> posts = null;

        // Searches the group keyed SECTION_NAME; with no such group the result is an empty list.
        for (ResultSet group : sections) {
            if (group.subtitle.equals(PrefKeys.SECTION_NAME)) {
                posts = new ArrayList<MenuNode>(group.posts);
                break;
            }
        }

        ArrayList<MenuNode> organizationFields = new ArrayList<>();

        if (posts != null) {
            for (int i = 0; i < posts.size(); i++) {
                MenuNode field = posts.get(i);
                if (field.description.equals("text") || field.description.equals("multi_line")) {
                    if (field.id.equals(PrefKeys.FIELD_PHONE)) {
                        organizationFields.add(new MenuNode(field.id + i, field.id, field.title.trim()));
                    } else if (field.id.equals(PrefKeys.FIELD_EMAIL)) {
                        organizationFields.add(new MenuNode(field.id + i, field.id, field.title.trim()));
                    } else if (field.id.equals(PrefKeys.FIELD_FAX)) {
                        organizationFields.add(new MenuNode(field.id + i, field.id, field.title.trim()));
                    }
                }
            }
        }
        return organizationFields;
    }

    /**
     * Returns the errors list of the first address section itself, not a copy, so callers that
     * change it change the section; null when no address section exists.
     */
    public final ArrayList<ItemListException> getAddressGroups() {
        for (ResultSet group : sections) {
            if (group.subtitle.equals(PrefKeys.SECTION_ADDRESSES)) {
                return group.errors;
            }
        }
        return null;
    }

    /**
     * Produces one node per address group that has items, keyed by its address type plus the group
     * index, with the parts joined into one line. Groups with null items are skipped, so indexes
     * in the ids can have gaps.
     */
    public final ArrayList<MenuNode> getFormattedAddresses() {
        ArrayList<ItemListException> contactGroups = null;

        ArrayList<MenuNode> formattedAdded = new ArrayList<>();

        for (ResultSet group : sections) {
            if (group.subtitle.equals(PrefKeys.SECTION_ADDRESSES)) {
                contactGroups = group.errors;
                break;
            }
        }

        if (contactGroups != null) {
            for (int i = 0; i < contactGroups.size(); i++) {
                ArrayList<MenuNode> items = contactGroups.get(i).items;
                if (items != null) {
                    String addressType = "";
                    String formattedAddressString = "";
                    for (int j = 0; j < items.size(); j++) {
                        MenuNode field = items.get(j);
                        // The address type id is matched ignoring case; the part ids below must
                        // match exactly.
                        if (field.id.equalsIgnoreCase("address_type"))
                            addressType = field.title;
                        // address_line_1 restarts the string, so any part seen before it in the
                        // items is dropped. Example: line_1 "1 Main", city "Rome", zip "00100"
                        // gives "1 Main Rome 00100".
                        if (field.id.equals("address_line_1")) {
                            formattedAddressString = field.title;
                        } else if (field.id.equals("address_line_2")) {
                            formattedAddressString += " " + field.title;
                        } else if (field.id.equals("city")) {
                            formattedAddressString += " " + field.title;
                        } else if (field.id.equals("state")) {
                            // The state is resolved with Utility.lookupPairValue, passing the
                            // state title and the title of the item at index 6. An items list
                            // shorter than seven throws IndexOutOfBoundsException when a state
                            // field is reached.
                            String state = Utility.lookupPairValue(field.title, items.get(6).title);
                            formattedAddressString += " " + state;
                        } else if (field.id.equals("zip")) {
                            formattedAddressString += " " + field.title;
                        } else if (field.id.equals("country")) {
                            formattedAddressString += " " + Utility.getLabelForKey(field.title);
                        }
                    }
                    // Without an address_type field the type is "", so the id is just the group
                    // index, such as "0".
                    formattedAdded.add(new MenuNode(addressType + i, addressType, formattedAddressString));
                }
            }
        }
        return formattedAdded;
    }
}
