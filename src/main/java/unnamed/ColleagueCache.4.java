package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ms.engage.Engage;
import com.ms.engage.utils.CachedFilesId;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Static holder for colleague data. The method below changes the colleague passed in, the global
 * Engage fields and the shared preferences; it never reads or writes the colleagues vector.
 */
public final class ColleagueCache {

    protected static ColleagueCache instance;
    public static final String cacheName = "MAColleaguesCache";
    public static KeyedVector<Colleague> colleagues = new KeyedVector<Colleague>();

    /**
     * Merges the signed-in user's profile map into the given colleague, builds its profile
     * sections and stores the main profile values in the shared preferences.
     */
    public static Colleague mergeSelfColleague2(HashMap hmap, Colleague col, Context context) {
        if (col == null)
            return col;
        new StringBuilder("mergeSelfColleague() :: ").append(hmap);
        String sName = Utility.decodeText((String) hmap.get("name"));
        // id must be an Integer. A missing id gives the text "null", which then becomes col.id.
        String userId = "" + (Integer) hmap.get("id");
        String sPhotoUrl = "" + (String) hmap.get("photo");
        String sEmail = Utility.sanitizeText((String) hmap.get("email"));
        String custom1 = "";

        if (hmap.containsKey("employee_id")) {
            if (hmap.get("employee_id") != null)
                custom1 = (String) hmap.get("employee_id");
        }
        String userType = (String) hmap.get("user_type");
        if (userType != null) {
            // This compares against the id col held before this call, because col.id is
            // overwritten further down. Engage.myUserId must be non-null. The flag is only ever
            // set to true here, never reset.
            if (Engage.myUserId.equalsIgnoreCase(col.id) && userType.equalsIgnoreCase("S")) {
                Engage.isSuperUser = true;
            }
        }
        String sUserMention = Utility.sanitizeText((String) hmap.get("user_mention"));
        String sHumanMention = Utility.sanitizeText((String) hmap.get("human_mention"));
        // human_mention falls back to user_mention when it is null or the literal text "null".
        if (sHumanMention == null || sHumanMention.equals("null"))
            sHumanMention = sUserMention;
        String sAka = Utility.sanitizeText((String) hmap.get("aka"));
        // These defaults apply only when the key is absent. following_me defaults to "true" and
        // is_following to "false".
        String sFollowingMe = "true";

        if (hmap.containsKey("following_me"))
            sFollowingMe = (String) hmap.get("following_me");
        String sIsFollowing = "false";

        if (hmap.containsKey("is_following"))
            sIsFollowing = (String) hmap.get("is_following");

        String sPlatform = "";
        if (hmap.containsKey("platform"))
            sPlatform = (String) hmap.get("platform");
        String sNoOfFollowers = "";
        if (hmap.containsKey("followers"))
            sNoOfFollowers = "" + (Integer) hmap.get("followers");
        String sNoOfFollowing = "";
        if (hmap.containsKey("following"))
            sNoOfFollowing = "" + (Integer) hmap.get("following");

        String about_me = "";
        if (hmap.containsKey("expertise"))
            about_me = Utility.sanitizeText((String) hmap.get("expertise"));
        String nickName = "";
        if (hmap.containsKey("dob"))
            nickName = (String) hmap.get("dob");


        ArrayList<HashMap<String, String>> list_phone_numbers = null;
        ArrayList<HashMap<String, String>> list_email_addresses = null;
        String sHomeAddress = "";
        String sWorkAddress = "";

        if (hmap.containsKey("phone_numbers"))
            list_phone_numbers = ((HashMap<String, ArrayList<HashMap<String, String>>>) hmap.get("phone_numbers")).get("phone_number");
        if (hmap.containsKey("email_addresses"))
            list_email_addresses = ((HashMap<String, ArrayList<HashMap<String, String>>>) hmap.get("email_addresses")).get("email_address");
        if (hmap.containsKey("home_address"))
            sHomeAddress = "" + hmap.get("home_address");
        if (hmap.containsKey("work_address"))
            sWorkAddress = "" + hmap.get("work_address");

        // urls is rebuilt on every call, so addresses never accumulate across merges.
        if (col.urls == null)
            col.urls = new Vector<Address2>();
        else
            col.urls.clear();

        // Empty values and the text "null" (produced by "" + null) are skipped.
        if (sHomeAddress.length() != 0 && !sHomeAddress.equalsIgnoreCase("null")) {
            Address2 addr = new Address2(Utility.sanitizeText(sHomeAddress), "HOME");
            col.urls.add(addr);
        }
        if (sWorkAddress.length() != 0 && !sWorkAddress.equalsIgnoreCase("null")) {
            Address2 addr = new Address2(Utility.sanitizeText(sWorkAddress), "WORK");
            col.urls.add(addr);
        }

        String sStatus = (String) hmap.get("ND");
        String sMobile = "";
        if (hmap.containsKey("about_me"))
            sMobile = Utility.sanitizeText((String) hmap.get("about_me"));
        String sHomePhone = "";
        String sWorkPhone = "";

        if (hmap.containsKey("title"))
            sHomePhone = Utility.sanitizeText((String) hmap.get("title"));
        // platform can be present with a null value, so it is formatted only when non-null.
        if (sPlatform != null) sPlatform = Utility.formatPlatform(sPlatform);

        // attributes and emails are rebuilt only when phone_numbers is present. Without that key
        // they keep the entries from an earlier merge, and the fallback branch below reads them.
        if (list_phone_numbers != null) {
            if (col.attributes == null)
                col.attributes = new Vector<Attribute>();
            else
                col.attributes.clear();

            if (col.emails == null)
                col.emails = new Vector<EmailEntry>();
            else
                col.emails.clear();
            for (int i = 0; i < list_phone_numbers.size(); i++) {
                String Landline = (String) list_phone_numbers.get(i).get("landline_number");
                String Mobile = (String) list_phone_numbers.get(i).get("mobile_number");
                String Location = (String) list_phone_numbers.get(i).get("location");
                String Fax = (String) list_phone_numbers.get(i).get("fax");
                Attribute attr = new Attribute(Landline, Location);
                col.attributes.add(attr);
                // Every phone entry must have a location, because it is compared here. Each entry
                // adds two attributes: the landline under its location, then the mobile under
                // MOBILE_WORK or MOBILE_HOME.
                if (Location.equalsIgnoreCase("WORK")) {
                    // When several entries are WORK, the last one's mobile number wins. It is
                    // later stored as my_mobile_no.
                    sWorkPhone = Mobile;
                    attr = new Attribute(Mobile, "MOBILE_WORK");
                    col.attributes.add(attr);
                } else {
                    attr = new Attribute(Mobile, "MOBILE_HOME");
                    col.attributes.add(attr);
                }
                // A non-blank fax goes into col.emails, tagged with the entry's location.
                if (Fax != null && Fax.trim().length() > 0) {
                    EmailEntry email = new EmailEntry(Fax, Location);
                    col.emails.add(email);
                }
            }
        }
        // notes are always reset, unlike attributes and emails, so a missing email_addresses key
        // leaves them empty.
        if (col.notes == null)
            col.notes = new Vector<NoteEntry>();
        else
            col.notes.clear();
        if (list_email_addresses != null) {
            for (int i = 0; i < list_email_addresses.size(); i++) {
                // The + "" turns a missing map value into "null" instead of null.
                String Address = (list_email_addresses.get(i).get("address")) + "";
                String Location = (list_email_addresses.get(i).get("location")) + "";
                // List values are concatenated with "", so a missing address arrives as the text
                // "null" and is turned back into "". A missing location stays as the text "null".
                if (Address.length() != 0 && Address.equalsIgnoreCase("null"))
                    Address = "";
                NoteEntry noteEntry = new NoteEntry(Utility.sanitizeText(Address), Location);
                col.notes.add(noteEntry);
            }
        }
        // col.fax receives the sanitized email. It is later saved under "my email" and used as the
        // fallback Email field.
        col.fax = sEmail;
        col.employeeIdValue = custom1;
        String imageUrl = null;
        if (sPhotoUrl != null) {
            // For the signed-in user, image_url replaces photo. A missing image_url gives the text
            // "null".
            if (userId.equals(Engage.myUserId))
                sPhotoUrl = "" + (String) hmap.get("image_url");
            imageUrl = Utility.resolveImageUrl(sPhotoUrl);
            // The cached photo is dropped only when the resolved URL differs from the one already
            // stored in col.email. An unchanged URL keeps the existing photo.
            if (!imageUrl.equals(col.email)) {
                col.email = imageUrl;
                col.photo = null;
            }
        }
        col.platform = sPlatform;
        col.followersLabel = sNoOfFollowers + " Followers, ";
        col.followingLabel = sNoOfFollowing + " Following ";
        col.office = sAka;
        if (hmap.get("OI") != null)
            col.alias = (String) hmap.get("OI");
        // Only the exact text "true" gives "Y". Any other value gives "N".
        col.company = sIsFollowing.equals("true") ? "Y" : "N";
        col.statusCode = sStatus;
        col.mobile = sMobile;
        col.website = sFollowingMe.equals("true") ? "Y" : "N";
        col.homePhone = sHomePhone;
        col.note = about_me;
        col.isBlocked = true;
        col.name = sName;
        col.id = userId;
        col.firstName = (String) hmap.get("user_type");
        col.middleName = "@" + sUserMention;
        col.displayName = sHumanMention;
        // A blank or missing dob leaves the previous nickName in place. The fallback
        // personal-details section can therefore still show an earlier value.
        if (nickName != null && nickName.trim().length() != 0)
            col.nickName = nickName;
        if (hmap.containsKey("has_default_photo"))
            col.isDeleted = (hmap.get("has_default_photo") + "").equalsIgnoreCase("true") ? true : false;
        // lastActiveAt has three states: the parsed number when active_at holds one, 0 when the
        // key is absent, and -1 when the key is present with a null value (null + "" gives
        // "null"). Text that is not a number throws NumberFormatException, for example "12345"
        // gives 12345 but "abc" throws.
        if (hmap.containsKey("active_at") && !(hmap.get("active_at") + "").equals("null")) {
            col.lastActiveAt = Long.parseLong(hmap.get("active_at") + "");
        } else if (!hmap.containsKey("active_at")) {
            col.lastActiveAt = 0;
        } else {
            col.lastActiveAt = -1;
        }
        // This runs after the has_default_photo check above and overrides it whenever col.email is
        // non-empty. Moving it earlier would change which source decides isDeleted.
        if (col.email != null && col.email.length() > 0) {
            col.isDeleted = Utility.isDefaultPhoto(col.email);
        }
        // A missing custom_status clears any earlier status text.
        if (hmap.get("custom_status") != null) {
            col.statusText = Utility.decodeText(hmap.get("custom_status") + "");
        } else {
            col.statusText = "";
        }

        // Each level field falls back to "0" when it is null or empty.
        HashMap<String, Object> gMap = (HashMap<String, Object>) hmap.get("level_badges");
        if (gMap != null) {
            String sCurrentLevel = (String) gMap.get("current_level");
            String sCurrentPoints = (String) gMap.get("current_points");
            String sTotalPoints = (String) gMap.get("total_points");
            String sPointsToClear = (String) gMap.get("points_to_clear_next_level");
            String sLastActive = gMap.get("last_level") + "";
            // A missing last_level becomes "null" and so counts as false.
            boolean isOnline = sLastActive.equalsIgnoreCase("true") ? true : false;
            col.timeZone = sCurrentLevel != null && !sCurrentLevel.isEmpty() ? sCurrentLevel : "0";
            col.createdBy = sCurrentPoints != null && !sCurrentPoints.isEmpty() ? sCurrentPoints : "0";
            col.updatedBy = sTotalPoints != null && !sTotalPoints.isEmpty() ? sTotalPoints : "0";
            col.version = sPointsToClear != null && !sPointsToClear.isEmpty() ? sPointsToClear : "0";
            col.isOnline = isOnline;
            HashMap<String, Object> hmGDM = (HashMap<String, Object>) gMap.get("badges");
            if (hmGDM != null) {
                // badge may arrive as a single map or as a list of maps. Both forms rebuild
                // col.links from scratch.
                if (hmGDM.get("badge") != null && hmGDM.get("badge") instanceof HashMap) {
                    HashMap<String, String> map = (HashMap<String, String>) hmGDM.get("badge");
                    if (col.links != null) {
                        col.links.clear();
                    } else {
                        col.links = new Vector<ColleagueItem>();
                    }
                    String banner_name = (String) map.get("name");
                    String banner_hint = (String) map.get("hint");
                    String created_at = (String) map.get("created_at");
                    String image_url = (String) map.get("image_url");
                    // A badge is kept only when name, hint, created_at and image_url are all
                    // non-empty.
                    if (!(banner_name.length() == 0 || banner_hint.length() == 0 || created_at.length() == 0 || image_url.length() == 0)) {
                        ColleagueItem item = new ColleagueItem(banner_name, banner_hint, created_at, image_url);
                        col.links.add(item);
                    }
                } else {
                    // Any badge value that is not a map is handled as a list here.
                    ArrayList<HashMap<String, String>> list_banners = (ArrayList<HashMap<String, String>>) hmGDM.get("badge");
                    if (col.links != null) {
                        col.links.clear();
                    } else {
                        col.links = new Vector<ColleagueItem>();
                    }
                    for (int j = 0; j < list_banners.size(); j++) {
                        String banner_name = (String) list_banners.get(j).get("name");
                        String banner_hint = (String) list_banners.get(j).get("hint");
                        String created_at = (String) list_banners.get(j).get("created_at");
                        String image_url = (String) list_banners.get(j).get("image_url");

                        // Entries with any empty field are skipped rather than stored partially.
                        if (banner_name.length() == 0 || banner_hint.length() == 0 || created_at.length() == 0 || image_url.length() == 0)
                            continue;
                        ColleagueItem item = new ColleagueItem(banner_name, banner_hint, created_at, image_url);
                        col.links.add(item);
                    }
                }
            }
        }


        // Full profile sections


        ArrayList<HashMap<String, Object>> list_sections = (ArrayList<HashMap<String, Object>>) hmap.get("full_profile");
        // A full_profile list replaces everything derived from the basic fields. Each section
        // writes its values to one vector and its labels to a second vector, in the same order, so
        // index i of each pair describes the same field. The pairs are: overview,
        // phoneNumbers/workHistory; contact, emailAddresses/contactLabels; additional info,
        // addresses/educations; bio, anniversaries/certifications; about me, birthdays/languages;
        // experience, relations/projects; education, interests/references; personal details,
        // skills/hobbies. Every vector cleared here must already be non-null on col.
        if (list_sections != null) {
            col.phoneNumbers.clear();
            col.addresses.clear();
            col.birthdays.clear();
            col.anniversaries.clear();
            col.relations.clear();
            col.interests.clear();
            col.skills.clear();
            col.workHistory.clear();
            col.educations.clear();
            col.languages.clear();
            col.certifications.clear();
            col.projects.clear();
            col.references.clear();
            col.hobbies.clear();
            col.memberships.clear();

            for (int i = 0; i < list_sections.size(); ++i) {
                // isDataAdd starts false for each section, so a section header is added only when
                // that section produced at least one field.
                boolean isDataAdd = false;
                // Every section must carry a key. A missing key throws at this equals call.
                if (((String) list_sections.get(i).get("key")).equals(CachedFilesId.OVERVIEW_KEY)) {


                    String dataValue = (String) list_sections.get(i).get(CachedFilesId.MANAGER_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.MANAGER_KEY, (String) list_sections.get(i).get(CachedFilesId.MANAGER_KEY));
                        col.phoneNumbers.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.MANAGER_KEY, "Manager");
                        col.workHistory.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.EMAIL_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.EMAIL_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.EMAIL_KEY)));
						// An address containing "@no-email.example" is shown with the title "No
						// Email Address" instead of the address text.
						if (info.toString().contains("@no-email.example")) {
							info.title = "No Email Address";
						}
                        col.phoneNumbers.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.EMAIL_KEY, "Email");
                        col.workHistory.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.ALT_EMAIL_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.ALT_EMAIL_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.ALT_EMAIL_KEY)));
                        col.phoneNumbers.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.ALT_EMAIL_KEY, "Alternate Email");
                        col.workHistory.add(lable);
                        isDataAdd = true;
                    }
                    HashMap<String, String> workValueMap = (HashMap<String, String>) list_sections.get(i).get("work_phone");
                    // The work phone value holds two SEPARATOR-terminated fields, the work number
                    // and then the alternate number, with "NULL" standing in for the missing one.
                    // For example, work "123" with no alternate gives "123" + SEPARATOR + "NULL" +
                    // SEPARATOR. The outer check guarantees at least one of them is present.
                    if ((workValueMap != null) && ((workValueMap.get(CachedFilesId.WORK_PHONE_KEY) != null) || (workValueMap.get(CachedFilesId.WORK_PHONE_ALT_KEY) != null))) {
                        StringBuffer dataVal1 = new StringBuffer();
                        StringBuffer value1 = new StringBuffer();
                        if (workValueMap.get(CachedFilesId.WORK_PHONE_KEY) != null) {
                            value1.append((String) workValueMap.get(CachedFilesId.WORK_PHONE_KEY));
                            value1.append(CachedFilesId.SEPARATOR);
                            isDataAdd = true;
                        } else {
                            value1.append("NULL");
                            value1.append(CachedFilesId.SEPARATOR);
                        }
                        if (workValueMap.get(CachedFilesId.WORK_PHONE_ALT_KEY) != null) {
                            value1.append((String) workValueMap.get(CachedFilesId.WORK_PHONE_ALT_KEY));
                            value1.append(CachedFilesId.SEPARATOR);
                            isDataAdd = true;
                        } else {
                            value1.append("NULL");
                            value1.append(CachedFilesId.SEPARATOR);
                        }
                        // isDataAdd is already true when an earlier field of this section was set,
                        // but the outer check means one phone field was also appended.
                        if (isDataAdd) {
                            MenuNode info = new MenuNode(CachedFilesId.WORK_PHONE_KEY, Utility.decodeText(value1.toString()));
                            col.phoneNumbers.add(info);
                            MenuNode lable = new MenuNode(CachedFilesId.WORK_PHONE_KEY, "Work Phone");
                            col.workHistory.add(lable);
                        }
                    }

                    dataValue = (String) list_sections.get(i).get(CachedFilesId.MOBILE_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.MOBILE_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.MOBILE_KEY)));
                        col.phoneNumbers.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.MOBILE_KEY, "Mobile");
                        col.workHistory.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.FAX_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.FAX_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.FAX_KEY)));
                        col.phoneNumbers.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.FAX_KEY, "Fax");
                        col.workHistory.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.SKYPE_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.SKYPE_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.SKYPE_KEY)));
                        col.phoneNumbers.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.SKYPE_KEY, "Skype id");
                        col.workHistory.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.LINKEDIN_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.LINKEDIN_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.LINKEDIN_KEY)));
                        col.phoneNumbers.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.LINKEDIN_KEY, "LinkedIn id");
                        col.workHistory.add(lable);
                        isDataAdd = true;
                    }
                    // Section headers go into memberships in the order the sections appear in
                    // full_profile. Each header is keyed by the section key and titled by the
                    // section's label.
                    if (isDataAdd) {
                        String label = (String) list_sections.get(i).get("label");
                        MenuNode info = new MenuNode(CachedFilesId.OVERVIEW_KEY, label);
                        col.memberships.add(info);
                    }
                } else if (((String) list_sections.get(i).get("key")).equals(CachedFilesId.CONTACT_SECTION_KEY)) {


                    String dataValue = (String) list_sections.get(i).get(CachedFilesId.EMAIL_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.EMAIL_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.EMAIL_KEY)));
						if (info.toString().contains("@no-email.example")) {
							info.title = "No Email Address";
						}
                        col.emailAddresses.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.EMAIL_KEY, "Email");
                        col.contactLabels.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.ALT_EMAIL_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.ALT_EMAIL_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.ALT_EMAIL_KEY)));
                        col.emailAddresses.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.ALT_EMAIL_KEY, "Alternate Email");
                        col.contactLabels.add(lable);
                        isDataAdd = true;
                    }
                    HashMap<String, String> workValueMap1 = (HashMap<String, String>) list_sections.get(i).get("work_phone");
                    if ((workValueMap1 != null) && ((workValueMap1.get(CachedFilesId.WORK_PHONE_KEY) != null) || (workValueMap1.get(CachedFilesId.WORK_PHONE_ALT_KEY) != null))) {
                        StringBuffer dataVal1 = new StringBuffer();
                        StringBuffer value1 = new StringBuffer();
                        if (workValueMap1.get(CachedFilesId.WORK_PHONE_KEY) != null) {
                            value1.append((String) workValueMap1.get(CachedFilesId.WORK_PHONE_KEY));
                            value1.append(CachedFilesId.SEPARATOR);
                            isDataAdd = true;
                        } else {
                            value1.append("NULL");
                            value1.append(CachedFilesId.SEPARATOR);
                        }
                        if (workValueMap1.get(CachedFilesId.WORK_PHONE_ALT_KEY) != null) {
                            value1.append((String) workValueMap1.get(CachedFilesId.WORK_PHONE_ALT_KEY));
                            value1.append(CachedFilesId.SEPARATOR);
                            isDataAdd = true;
                        } else {
                            value1.append("NULL");
                            value1.append(CachedFilesId.SEPARATOR);
                        }
                        if (isDataAdd) {
                            MenuNode info = new MenuNode(CachedFilesId.WORK_PHONE_KEY, Utility.decodeText(value1.toString()));
                            col.emailAddresses.add(info);
                            MenuNode lable = new MenuNode(CachedFilesId.WORK_PHONE_KEY, "Work Phone");
                            col.contactLabels.add(lable);
                        }
                    }

                    dataValue = (String) list_sections.get(i).get(CachedFilesId.MOBILE_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.MOBILE_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.MOBILE_KEY)));
                        col.emailAddresses.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.MOBILE_KEY, "Mobile");
                        col.contactLabels.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.FAX_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.FAX_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.FAX_KEY)));
                        col.emailAddresses.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.FAX_KEY, "Fax");
                        col.contactLabels.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.SKYPE_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.SKYPE_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.SKYPE_KEY)));
                        col.emailAddresses.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.SKYPE_KEY, "Skype id");
                        col.contactLabels.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.LINKEDIN_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.LINKEDIN_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.LINKEDIN_KEY)));
                        col.emailAddresses.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.LINKEDIN_KEY, "LinkedIn id");
                        col.contactLabels.add(lable);
                        isDataAdd = true;
                    }
                    if (isDataAdd) {
                        String label = (String) list_sections.get(i).get("label");
                        MenuNode info = new MenuNode(CachedFilesId.CONTACT_SECTION_KEY, label);
                        col.memberships.add(info);
                    }
                } else if (((String) list_sections.get(i).get("key")).equals(CachedFilesId.ADDITIONAL_INFO_KEY)) {

                    // additional_info must be a non-null list. An entry is used only when both
                    // title and value are present. The raw value is its own key, and the title is
                    // both key and text of the label.
                    ArrayList<HashMap<String, String>> additionalInfoList = (ArrayList<HashMap<String, String>>) list_sections.get(i).get("additional_info");
                    for (int j = 0; j < additionalInfoList.size(); ++j) {
                        if (((String) additionalInfoList.get(j).get("title")) != null && ((String) additionalInfoList.get(j).get("value")) != null) {
                            MenuNode info = new MenuNode((String) additionalInfoList.get(j).get("value"), Utility.decodeText((String) additionalInfoList.get(j).get("value")));
                            col.addresses.add(info);
                            MenuNode lable = new MenuNode((String) additionalInfoList.get(j).get("title"), (String) additionalInfoList.get(j).get("title"));
                            col.educations.add(lable);
                            isDataAdd = true;
                        }
                    }
                    if (isDataAdd) {
                        String label = (String) list_sections.get(i).get("label");
                        MenuNode info = new MenuNode(CachedFilesId.ADDITIONAL_INFO_KEY, label);
                        col.memberships.add(info);
                    }

                } else if (((String) list_sections.get(i).get("key")).equals(CachedFilesId.BIO_SECTION_KEY)) {

                    String dataValue = (String) list_sections.get(i).get(CachedFilesId.BIO_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.BIO_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.BIO_KEY)));
                        col.anniversaries.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.BIO_KEY, "Bio");
                        col.certifications.add(lable);
                        isDataAdd = true;
                    }
                    if (isDataAdd) {
                        String label = (String) list_sections.get(i).get("label");
                        MenuNode info = new MenuNode(CachedFilesId.BIO_SECTION_KEY, label);
                        col.memberships.add(info);
                    }
                } else if (((String) list_sections.get(i).get("key")).equals(CachedFilesId.ABOUT_ME_KEY)) {


                    String dataValue = (String) list_sections.get(i).get(CachedFilesId.ALSO_KNOWN_AS_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.ALSO_KNOWN_AS_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.ALSO_KNOWN_AS_KEY)));
                        col.birthdays.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.ALSO_KNOWN_AS_KEY, "Also Known As");
                        col.languages.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.EXPERTISE_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.EXPERTISE_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.EXPERTISE_KEY)));
                        col.birthdays.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.EXPERTISE_KEY, "Expertise");
                        col.languages.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.SKILLS_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.SKILLS_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.SKILLS_KEY)));
                        col.birthdays.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.SKILLS_KEY, "Skills");
                        col.languages.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.DEPARTMENTS_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.DEPARTMENTS_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.DEPARTMENTS_KEY)));
                        col.birthdays.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.DEPARTMENTS_KEY, "Departments");
                        col.languages.add(lable);
                        isDataAdd = true;
                    }
                    if (isDataAdd) {
                        String label = (String) list_sections.get(i).get("label");
                        MenuNode info = new MenuNode(CachedFilesId.ABOUT_ME_KEY, label);
                        col.memberships.add(info);
                    }
                } else if (((String) list_sections.get(i).get("key")).equals(CachedFilesId.EXPERIENCE_KEY)) {


                    // company may arrive as a list or as a single map. Each entry produces one
                    // value string and one label string, each with four SEPARATOR-terminated
                    // fields in the order Employer, Title, Dates, Roles and Responsibilities. A
                    // missing field becomes "NULL" in the value string, and its label is still
                    // written, so both strings keep the same field count.
                    if (list_sections.get(i).get("company") != null && list_sections.get(i).get("company") instanceof ArrayList) {
                        ArrayList<HashMap<String, String>> experienceList = (ArrayList<HashMap<String, String>>) list_sections.get(i).get("company");
                        if (experienceList != null) {
                            for (int j = 0; j < experienceList.size(); ++j) {
                                StringBuffer dataVal = new StringBuffer();
                                StringBuffer value = new StringBuffer();
                                if (((String) experienceList.get(j).get("name")) != null) {
                                    dataVal.append("Employer " + CachedFilesId.SEPARATOR);
                                    value.append((String) experienceList.get(j).get("name"));
                                    value.append(CachedFilesId.SEPARATOR);
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Employer " + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                if (((String) experienceList.get(j).get("title")) != null) {
                                    dataVal.append("Title" + CachedFilesId.SEPARATOR);
                                    value.append((String) experienceList.get(j).get("title"));
                                    value.append(CachedFilesId.SEPARATOR);
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Title" + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                // Dates reads "start - end", or "start - " followed by SEPARATOR
                                // when end_year is missing.
                                if (((String) experienceList.get(j).get("start_year")) != null) {
                                    dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                    value.append((String) experienceList.get(j).get("start_year"));
                                    value.append(" - ");
                                    if (((String) experienceList.get(j).get("end_year")) != null) {
                                        value.append((String) experienceList.get(j).get("end_year"));
                                        value.append(CachedFilesId.SEPARATOR);
                                    } else {
                                        value.append(CachedFilesId.SEPARATOR);
                                    }
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                if (((String) experienceList.get(j).get("description")) != null) {
                                    dataVal.append("Roles and Responsibilities" + CachedFilesId.SEPARATOR);
                                    value.append((String) experienceList.get(j).get("description"));
                                    value.append(CachedFilesId.SEPARATOR);
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Roles and Responsibilities" + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                // Value keys are "experienceValue" plus the index, and the
                                // matching label keys are "educationTitle" plus the same index.
                                MenuNode info = new MenuNode("experienceValue" + j, Utility.decodeText(value.toString()));
                                col.relations.add(info);
                                MenuNode lable = new MenuNode("educationTitle" + j, dataVal.toString());
                                col.projects.add(lable);
                                // This is set even when every field was "NULL", so any entry at
                                // all makes the section header appear.
                                isDataAdd = true;
                            }
                        }
                    } else if (list_sections.get(i).get("company") != null && list_sections.get(i).get("company") instanceof HashMap) {
                        HashMap<String, String> experienceMap = (HashMap<String, String>) list_sections.get(i).get("company");
                        if (experienceMap != null) {
                            StringBuffer dataVal = new StringBuffer();
                            StringBuffer value = new StringBuffer();
                            if (experienceMap.get("name") != null) {
                                dataVal.append("Employer " + CachedFilesId.SEPARATOR);
                                value.append(experienceMap.get("name"));
                                value.append(CachedFilesId.SEPARATOR);
                                isDataAdd = true;
                            } else {
                                dataVal.append("Employer " + CachedFilesId.SEPARATOR);
                                value.append("NULL");
                                value.append(CachedFilesId.SEPARATOR);
                            }
                            if (experienceMap.get("title") != null) {
                                dataVal.append("Title" + CachedFilesId.SEPARATOR);
                                value.append(experienceMap.get("title"));
                                value.append(CachedFilesId.SEPARATOR);
                                isDataAdd = true;
                            } else {
                                dataVal.append("Title" + CachedFilesId.SEPARATOR);
                                value.append("NULL");
                                value.append(CachedFilesId.SEPARATOR);
                            }
                            if (experienceMap.get("start_year") != null) {
                                dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                value.append(experienceMap.get("start_year"));
                                value.append(" - ");
                                if (experienceMap.get("end_year") != null) {
                                    value.append(experienceMap.get("end_year"));
                                    value.append(CachedFilesId.SEPARATOR);
                                } else {
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                isDataAdd = true;
                            } else {
                                dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                value.append("NULL");
                                value.append(CachedFilesId.SEPARATOR);
                            }
                            if (experienceMap.get("description") != null) {
                                dataVal.append("Roles and Responsibilities" + CachedFilesId.SEPARATOR);
                                value.append(experienceMap.get("description"));
                                value.append(CachedFilesId.SEPARATOR);
                                isDataAdd = true;
                            } else {
                                dataVal.append("Roles and Responsibilities" + CachedFilesId.SEPARATOR);
                                value.append("NULL");
                                value.append(CachedFilesId.SEPARATOR);
                            }
                            MenuNode info = new MenuNode("experienceValue0", Utility.decodeText(value.toString()));
                            col.relations.add(info);
                            MenuNode lable = new MenuNode("educationTitle" + 0, dataVal.toString());
                            col.projects.add(lable);
                            isDataAdd = true;
                        }
                    }

                    if (isDataAdd) {
                        String label = (String) list_sections.get(i).get("label");
                        MenuNode info = new MenuNode(CachedFilesId.EXPERIENCE_KEY, label);
                        col.memberships.add(info);
                    }

                } else if (((String) list_sections.get(i).get("key")).equals(CachedFilesId.EDUCATION_KEY)) {
                    // school follows the same list-or-map rule as company, with three fields in
                    // the order School/College, Degree/Diploma, Dates.
                    if (list_sections.get(i).get("school") != null && list_sections.get(i).get("school") instanceof ArrayList) {
                        ArrayList<HashMap<String, String>> educationList = (ArrayList<HashMap<String, String>>) list_sections.get(i).get("school");
                        if (educationList != null) {
                            for (int j = 0; j < educationList.size(); ++j) {
                                StringBuffer dataVal = new StringBuffer();
                                StringBuffer value = new StringBuffer();
                                if (((String) educationList.get(j).get("name")) != null) {
                                    dataVal.append("School/College " + CachedFilesId.SEPARATOR);
                                    value.append((String) educationList.get(j).get("name"));
                                    value.append(CachedFilesId.SEPARATOR);
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("School/College " + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                if (((String) educationList.get(j).get("degree")) != null) {
                                    dataVal.append("Degree/Diploma" + CachedFilesId.SEPARATOR);
                                    value.append((String) educationList.get(j).get("degree"));
                                    value.append(CachedFilesId.SEPARATOR);
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Degree/Diploma" + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                if (((String) educationList.get(j).get("start_year")) != null) {
                                    dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                    value.append((String) educationList.get(j).get("start_year"));
                                    value.append(" - ");
                                    // In this list form a missing end_year becomes "NULL", giving
                                    // "start - NULL".
                                    if (((String) educationList.get(j).get("end_year")) != null) {
                                        value.append((String) educationList.get(j).get("end_year"));
                                        value.append(CachedFilesId.SEPARATOR);
                                    } else {
                                        value.append("NULL");
                                        value.append(CachedFilesId.SEPARATOR);
                                    }
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                MenuNode info = new MenuNode("educationValue" + j, Utility.decodeText(value.toString()));
                                col.interests.add(info);
                                MenuNode lable = new MenuNode("educationTitle" + j, dataVal.toString());
                                col.references.add(lable);
                                isDataAdd = true;
                            }
                        }
                    } else if (list_sections.get(i).get("school") != null && list_sections.get(i).get("school") instanceof HashMap) {
                        HashMap<String, String> educationMap = (HashMap<String, String>) list_sections.get(i).get("school");
                        if (educationMap != null) {
                            StringBuffer dataVal = new StringBuffer();
                            StringBuffer value = new StringBuffer();
                            if (((String) educationMap.get("name")) != null) {
                                dataVal.append(("School/College " + CachedFilesId.SEPARATOR).toString());
                                value.append(((String) educationMap.get("name")).toString());
                                value.append((CachedFilesId.SEPARATOR).toString());
                                isDataAdd = true;
                            } else {
                                dataVal.append(("School/College " + CachedFilesId.SEPARATOR).toString());
                                value.append("NULL".toString());
                                value.append((CachedFilesId.SEPARATOR).toString());
                            }
                            if (((String) educationMap.get("degree")) != null) {
                                dataVal.append(("Degree/Diploma" + CachedFilesId.SEPARATOR).toString());
                                value.append(((String) educationMap.get("degree")).toString());
                                value.append((CachedFilesId.SEPARATOR).toString());
                                isDataAdd = true;
                            } else {
                                dataVal.append(("Degree/Diploma" + CachedFilesId.SEPARATOR).toString());
                                value.append("NULL".toString());
                                value.append((CachedFilesId.SEPARATOR).toString());
                            }
                            if (((String) educationMap.get("start_year")) != null) {
                                dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                value.append((String) educationMap.get("start_year"));
                                // The single-map form joins the years with "-" and no spaces, for
                                // example "S-E" or "S-NULL".
                                value.append("-");
                                if (((String) educationMap.get("end_year")) != null) {
                                    value.append((String) educationMap.get("end_year"));
                                    value.append(CachedFilesId.SEPARATOR);
                                } else {
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                isDataAdd = true;
                            } else {
                                dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                value.append("NULL");
                                value.append(CachedFilesId.SEPARATOR);
                            }
                            MenuNode info = new MenuNode("educationValue0", Utility.decodeText(value.toString()));
                            col.interests.add(info);
                            MenuNode lable = new MenuNode("educationTitle" + 0, dataVal.toString());
                            col.references.add(lable);
                            isDataAdd = true;
                        }
                    }

                    if (isDataAdd) {
                        String label = (String) list_sections.get(i).get("label");
                        MenuNode info = new MenuNode(CachedFilesId.EDUCATION_KEY, label);
                        col.memberships.add(info);
                    }
                } else if (((String) list_sections.get(i).get("key")).equals(CachedFilesId.PERSONAL_DETAILS_KEY)) {


                    String dataValue = (String) list_sections.get(i).get(CachedFilesId.DOB_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.DOB_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.DOB_KEY)));
                        col.skills.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.DOB_KEY, "Date of Birth ");
                        col.hobbies.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.GENDER_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.GENDER_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.GENDER_KEY)));
                        col.skills.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.GENDER_KEY, "Gender");
                        col.hobbies.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.RELATIONSHIP_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.RELATIONSHIP_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.RELATIONSHIP_KEY)));
                        col.skills.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.RELATIONSHIP_KEY, "Relationship Status");
                        col.hobbies.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.SIGNIFICANT_OTHER_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.SIGNIFICANT_OTHER_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.SIGNIFICANT_OTHER_KEY)));
                        col.skills.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.SIGNIFICANT_OTHER_KEY, "Significant Other");
                        col.hobbies.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.SIGNIFICANT_OTHER_DOB_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.SIGNIFICANT_OTHER_DOB_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.SIGNIFICANT_OTHER_DOB_KEY)));
                        col.skills.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.SIGNIFICANT_OTHER_DOB_KEY, "Significant Other DOB");
                        col.hobbies.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.KIDS_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.KIDS_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.KIDS_KEY)));
                        col.skills.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.KIDS_KEY, "Kids");
                        col.hobbies.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.ADDRESS_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.ADDRESS_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.ADDRESS_KEY)));
                        col.skills.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.ADDRESS_KEY, "Address Known");
                        col.hobbies.add(lable);
                        isDataAdd = true;
                    }
                    dataValue = (String) list_sections.get(i).get(CachedFilesId.LANGUAGES_KEY);
                    if (dataValue != null) {
                        MenuNode info = new MenuNode(CachedFilesId.LANGUAGES_KEY, Utility.decodeText((String) list_sections.get(i).get(CachedFilesId.LANGUAGES_KEY)));
                        col.skills.add(info);
                        MenuNode lable = new MenuNode(CachedFilesId.LANGUAGES_KEY, "Languages Known");
                        col.hobbies.add(lable);
                        isDataAdd = true;
                    }
                    if (isDataAdd) {
                        String label = (String) list_sections.get(i).get("label");
                        MenuNode info = new MenuNode(CachedFilesId.PERSONAL_DETAILS_KEY, label);
                        col.memberships.add(info);
                    }
                }
            }
        } else {
            // No full profile: build the sections from the basic profile fields
            col.memberships.clear();
            // The fallback reads col fields assigned earlier in this method (fax, office, note,
            // nickName, notes, urls, attributes, emails). Those assignments must stay above this
            // branch.
            col.phoneNumbers.clear();
            col.workHistory.clear();
            boolean isDataAdd = false;
            if (col.notes != null && col.notes.size() > 0) {
                // Only the first WORK note is used. The loop stops there even when that note's
                // address is empty.
                for (int i = 0; i < col.notes.size(); i++) {
                    String email = col.notes.get(i).value;
                    String type = col.notes.get(i).location;
                    if (type.equalsIgnoreCase("WORK")) {
                        if (email != null && email.length() > 0) {
                            MenuNode info = new MenuNode(CachedFilesId.ALT_EMAIL_KEY, Utility.decodeText(email));
                            col.phoneNumbers.add(info);
                            MenuNode lable = new MenuNode(CachedFilesId.ALT_EMAIL_KEY, "Email");
                            col.workHistory.add(lable);
                            isDataAdd = true;
                        }
                        break;
                    }
                }
            }
            if (col.fax != null && col.fax.length() > 0) {
                MenuNode info = new MenuNode(CachedFilesId.EMAIL_KEY, Utility.decodeText(col.fax));
                col.phoneNumbers.add(info);
				if (info.toString().contains("@no-email.example")) {
					info.title = "No Email Address";
				}
                MenuNode lable = new MenuNode(CachedFilesId.EMAIL_KEY, "Email");
                col.workHistory.add(lable);
                isDataAdd = true;
            }
            if (col.attributes != null && col.attributes.size() > 0) {
                // A WORK landline becomes the work phone and a MOBILE_WORK entry becomes the
                // mobile. Home entries are ignored here.
                for (int i = 0; i < col.attributes.size(); i++) {
                    String email = col.attributes.get(i).value;
                    String type = col.attributes.get(i).location;
                    if (type.equalsIgnoreCase("WORK")) {
                        if (email != null && email.length() > 0) {
                            MenuNode info = new MenuNode(CachedFilesId.WORK_PHONE_KEY, Utility.decodeText(email));
                            col.phoneNumbers.add(info);
                            MenuNode lable = new MenuNode(CachedFilesId.WORK_PHONE_KEY, "Work Phone");
                            col.workHistory.add(lable);
                            isDataAdd = true;
                        }
                    }
                    if (type.equalsIgnoreCase("MOBILE_WORK"))
                        if (email != null && email.length() > 0) {
                            MenuNode info = new MenuNode(CachedFilesId.MOBILE_KEY, Utility.decodeText(email));
                            col.phoneNumbers.add(info);
                            MenuNode lable = new MenuNode(CachedFilesId.MOBILE_KEY, "Mobile");
                            col.workHistory.add(lable);
                            isDataAdd = true;
                        }
                }
            }

            // Only the first fax entry is read, and only when its location is WORK.
            if (col.emails != null && col.emails.size() > 0) {
                if (col.emails.size() > 0) {
                    String email = col.emails.get(0).value;
                    String type = col.emails.get(0).location;
                    if (type.equalsIgnoreCase("WORK")) {
                        if (email != null && email.length() > 0) {
                            MenuNode info = new MenuNode(CachedFilesId.FAX_KEY, Utility.decodeText(email));
                            col.phoneNumbers.add(info);
                            MenuNode lable = new MenuNode(CachedFilesId.FAX_KEY, "Fax");
                            col.workHistory.add(lable);
                            isDataAdd = true;
                        }
                    }
                }
            }
            // In the fallback, section titles are fixed strings rather than server labels.
            if (isDataAdd) {
                MenuNode info = new MenuNode(CachedFilesId.OVERVIEW_KEY, "Overview");
                col.memberships.add(info);
            }
            col.birthdays.clear();
            col.languages.clear();
            isDataAdd = false;
            if (col.office != null && col.office.length() > 0) {
                MenuNode info = new MenuNode(CachedFilesId.ALSO_KNOWN_AS_KEY, Utility.decodeText(col.office));
                col.birthdays.add(info);
                MenuNode lable = new MenuNode(CachedFilesId.ALSO_KNOWN_AS_KEY, "Also Known As");
                col.languages.add(lable);
                isDataAdd = true;
            }
            if (col.note != null && col.note.length() > 0) {
                MenuNode info = new MenuNode(CachedFilesId.EXPERTISE_KEY, Utility.decodeText(col.note));
                col.birthdays.add(info);
                MenuNode lable = new MenuNode(CachedFilesId.EXPERTISE_KEY, "Expertise");
                col.languages.add(lable);
                isDataAdd = true;
            }
            if (isDataAdd) {
                MenuNode info = new MenuNode(CachedFilesId.ABOUT_ME_KEY, "About Me");
                col.memberships.add(info);
            }
            col.relations.clear();
            col.projects.clear();
            isDataAdd = false;
            // The fallback experience strings put Roles and Responsibilities before Dates, unlike
            // the full-profile form. The label and value strings must keep the same field order.
            if (hmap.containsKey("experience")) {
                if (hmap.get("experience") != null) {
                    HashMap<String, Object> experienceFullDetail = (HashMap<String, Object>) hmap.get("experience");
                    if (experienceFullDetail.containsKey("company")) {
                        if (experienceFullDetail.get("company") != null && experienceFullDetail.get("company") instanceof ArrayList) {
                            ArrayList<HashMap<String, String>> experienceList = (ArrayList<HashMap<String, String>>) experienceFullDetail.get("company");
                            if (experienceList != null) {
                                for (int j = 0; j < experienceList.size(); ++j) {
                                    StringBuffer dataVal = new StringBuffer();
                                    StringBuffer value = new StringBuffer();
                                    HashMap<String, String> experienceMap = experienceList.get(j);
                                    if (experienceMap.get("name") != null) {
                                        dataVal.append("Employer " + CachedFilesId.SEPARATOR);
                                        value.append((String) experienceMap.get("name"));
                                        value.append(CachedFilesId.SEPARATOR);
                                        isDataAdd = true;
                                    } else {
                                        dataVal.append("Employer " + CachedFilesId.SEPARATOR);
                                        value.append("NULL");
                                        value.append(CachedFilesId.SEPARATOR);
                                    }
                                    if (experienceMap.get("title") != null) {
                                        dataVal.append("Title" + CachedFilesId.SEPARATOR);
                                        value.append((String) experienceMap.get("title"));
                                        value.append(CachedFilesId.SEPARATOR);
                                        isDataAdd = true;
                                    } else {
                                        dataVal.append("Title" + CachedFilesId.SEPARATOR);
                                        value.append("NULL");
                                        value.append(CachedFilesId.SEPARATOR);
                                    }
                                    if (experienceMap.get("description") != null) {
                                        dataVal.append("Roles and Responsibilities" + CachedFilesId.SEPARATOR);
                                        value.append((String) experienceMap.get("description"));
                                        value.append(CachedFilesId.SEPARATOR);
                                        isDataAdd = true;
                                    } else {
                                        dataVal.append("Roles and Responsibilities" + CachedFilesId.SEPARATOR);
                                        value.append("NULL");
                                        value.append(CachedFilesId.SEPARATOR);
                                    }
                                    if (experienceMap.get("start_year") != null) {
                                        dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                        value.append((String) experienceMap.get("start_year"));
                                        value.append(" - ");
                                        if (experienceMap.get("end_year") != null) {
                                            value.append((String) experienceMap.get("end_year"));
                                            value.append(CachedFilesId.SEPARATOR);
                                        } else {
                                            value.append(CachedFilesId.SEPARATOR);
                                        }
                                        isDataAdd = true;
                                    } else {
                                        dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                        value.append("NULL");
                                        value.append(CachedFilesId.SEPARATOR);
                                    }
                                    MenuNode info = new MenuNode("experienceValue" + j, Utility.decodeText(value.toString()));
                                    col.relations.add(info);
                                    MenuNode lable = new MenuNode("educationTitle" + j, dataVal.toString());
                                    col.projects.add(lable);
                                    isDataAdd = true;
                                }
                            }
                        } else {
                            // A null company also lands here and is skipped by the null check
                            // below.
                            StringBuffer dataVal = new StringBuffer();
                            StringBuffer value = new StringBuffer();
                            HashMap<String, String> experienceMap = (HashMap<String, String>) experienceFullDetail.get("company");
                            if (experienceMap != null) {
                                if (experienceMap.get("name") != null) {
                                    dataVal.append("Employer " + CachedFilesId.SEPARATOR);
                                    value.append(experienceMap.get("name"));
                                    value.append(CachedFilesId.SEPARATOR);
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Employer " + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                if (experienceMap.get("title") != null) {
                                    dataVal.append("Title" + CachedFilesId.SEPARATOR);
                                    value.append(experienceMap.get("title"));
                                    value.append(CachedFilesId.SEPARATOR);
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Title" + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                if (experienceMap.get("description") != null) {
                                    dataVal.append("Roles and Responsibilities" + CachedFilesId.SEPARATOR);
                                    value.append(experienceMap.get("description"));
                                    value.append(CachedFilesId.SEPARATOR);
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Roles and Responsibilities" + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                if (experienceMap.get("start_year") != null) {
                                    dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                    value.append(experienceMap.get("start_year"));
                                    value.append(" - ");
                                    if (experienceMap.get("end_year") != null) {
                                        value.append(experienceMap.get("end_year"));
                                        value.append(CachedFilesId.SEPARATOR);
                                    } else {
                                        value.append(CachedFilesId.SEPARATOR);
                                    }
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                MenuNode info = new MenuNode("experienceValue0", Utility.decodeText(value.toString()));
                                col.relations.add(info);
                                MenuNode lable = new MenuNode("educationTitle" + 0, dataVal.toString());
                                col.projects.add(lable);
                                isDataAdd = true;
                            }
                        }
                    }
                }
            }

            if (isDataAdd) {
                MenuNode info = new MenuNode(CachedFilesId.EXPERIENCE_KEY, "Experience");
                col.memberships.add(info);
            }
            col.interests.clear();
            col.references.clear();
            isDataAdd = false;
            // The fallback education uses " - " between the years and leaves the end blank when
            // end_year is missing, for example "S - " followed by SEPARATOR.
            if (hmap.containsKey("education")) {
                if (hmap.get("education") != null) {
                    HashMap<String, Object> educationFullDetail = (HashMap<String, Object>) hmap.get("education");
                    if (educationFullDetail.containsKey("school")) {
                        if (educationFullDetail.get("school") != null && educationFullDetail.get("school") instanceof ArrayList) {
                            ArrayList<HashMap<String, String>> educationList = (ArrayList<HashMap<String, String>>) educationFullDetail.get("school");
                            if (educationList != null) {
                                for (int j = 0; j < educationList.size(); ++j) {
                                    StringBuffer dataVal = new StringBuffer();
                                    StringBuffer value = new StringBuffer();
                                    HashMap<String, String> educationMap = educationList.get(j);
                                    if (educationMap.get("name") != null) {
                                        dataVal.append("School/College   " + CachedFilesId.SEPARATOR);
                                        value.append((String) educationMap.get("name"));
                                        value.append(CachedFilesId.SEPARATOR);
                                        isDataAdd = true;
                                    } else {
                                        dataVal.append("School/College   " + CachedFilesId.SEPARATOR);
                                        value.append("NULL");
                                        value.append(CachedFilesId.SEPARATOR);
                                    }
                                    if (educationMap.get("degree") != null) {
                                        dataVal.append("Degree/Diploma" + CachedFilesId.SEPARATOR);
                                        value.append((String) educationMap.get("degree"));
                                        value.append(CachedFilesId.SEPARATOR);
                                        isDataAdd = true;
                                    } else {
                                        dataVal.append("Degree/Diploma" + CachedFilesId.SEPARATOR);
                                        value.append("NULL");
                                        value.append(CachedFilesId.SEPARATOR);
                                    }
                                    if (educationMap.get("start_year") != null) {
                                        dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                        value.append((String) educationMap.get("start_year"));
                                        value.append(" - ");
                                        if (educationMap.get("end_year") != null) {
                                            value.append((String) educationMap.get("end_year"));
                                            value.append(CachedFilesId.SEPARATOR);
                                        } else {
                                            value.append(CachedFilesId.SEPARATOR);
                                        }
                                        isDataAdd = true;
                                    } else {
                                        dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                        value.append("NULL");
                                        value.append(CachedFilesId.SEPARATOR);
                                    }
                                    MenuNode info = new MenuNode("educationValue" + j, Utility.decodeText(value.toString()));
                                    col.interests.add(info);
                                    MenuNode lable = new MenuNode("educationTitle" + j, dataVal.toString());
                                    col.references.add(lable);
                                    isDataAdd = true;
                                }
                            }
                        } else {
                            StringBuffer dataVal = new StringBuffer();
                            StringBuffer value = new StringBuffer();
                            HashMap<String, String> educationMap = (HashMap<String, String>) educationFullDetail.get("school");
                            if (educationMap != null) {
                                if (educationMap.get("name") != null) {
                                    dataVal.append("School/College  " + CachedFilesId.SEPARATOR);
                                    value.append(educationMap.get("name"));
                                    value.append(CachedFilesId.SEPARATOR);
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("School/College  " + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                if (educationMap.get("degree") != null) {
                                    dataVal.append("Degree/Diploma" + CachedFilesId.SEPARATOR);
                                    value.append(educationMap.get("degree"));
                                    value.append(CachedFilesId.SEPARATOR);
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Degree/Diploma" + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                if (educationMap.get("start_year") != null) {
                                    dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                    value.append(educationMap.get("start_year"));
                                    value.append(" - ");
                                    if (educationMap.get("end_year") != null) {
                                        value.append(educationMap.get("end_year"));
                                        value.append(CachedFilesId.SEPARATOR);
                                    } else {
                                        value.append(CachedFilesId.SEPARATOR);
                                    }
                                    isDataAdd = true;
                                } else {
                                    dataVal.append("Dates" + CachedFilesId.SEPARATOR);
                                    value.append("NULL");
                                    value.append(CachedFilesId.SEPARATOR);
                                }
                                MenuNode info = new MenuNode("educationValue0", Utility.decodeText(value.toString()));
                                col.interests.add(info);
                                MenuNode lable = new MenuNode("educationTitle" + 0, dataVal.toString());
                                col.references.add(lable);
                                isDataAdd = true;
                            }
                        }
                    }
                }
            }

            if (isDataAdd) {
                MenuNode info = new MenuNode(CachedFilesId.EDUCATION_KEY, "Education");
                col.memberships.add(info);
            }
            col.skills.clear();
            col.hobbies.clear();
            isDataAdd = false;
            // nickName may come from an earlier merge, because a blank dob does not clear it.
            if (col.nickName != null && col.nickName.length() > 0) {
                MenuNode info = new MenuNode(CachedFilesId.DOB_KEY, Utility.decodeText(col.nickName));
                col.skills.add(info);
                MenuNode lable = new MenuNode(CachedFilesId.DOB_KEY, "Date of Birth ");
                col.hobbies.add(lable);
                isDataAdd = true;
            }
            // The significant_other text is filed under the significant-other DOB key and label.
            if (hmap.containsKey("significant_other")) {
                if (hmap.get("significant_other") != null) {
                    MenuNode info = new MenuNode(CachedFilesId.SIGNIFICANT_OTHER_DOB_KEY, Utility.decodeText((String) hmap.get("significant_other")));
                    col.skills.add(info);
                    MenuNode lable = new MenuNode(CachedFilesId.SIGNIFICANT_OTHER_DOB_KEY, "Significant Other DOB");
                    col.hobbies.add(lable);
                    isDataAdd = true;
                }
            }

            // Only the first url is read. HOME is added before WORK at the top of the method, so a
            // work address reaches this section only when no home address was stored.
            if (col.urls != null && col.urls.size() > 0) {
                if (col.urls.size() > 0) {
                    String email = col.urls.get(0).value;
                    String type = col.urls.get(0).type;
                    if (type.equalsIgnoreCase("WORK")) {
                        if (email != null && email.length() > 0) {
                            MenuNode info = new MenuNode(CachedFilesId.ADDRESS_KEY, Utility.decodeText(email));
                            col.skills.add(info);
                            MenuNode lable = new MenuNode(CachedFilesId.ADDRESS_KEY, "Address Known");
                            col.hobbies.add(lable);
                            isDataAdd = true;
                        }
                    }
                }
            }
            if (isDataAdd) {
                MenuNode info = new MenuNode(CachedFilesId.PERSONAL_DETAILS_KEY, "Personal Details");
                col.memberships.add(info);
            }
        }


        // Both permissions default to true when the key is absent or null. Only the exact text
        // "true" keeps them true when present.
        boolean canUploadPhoto = true;
        if (hmap.containsKey("can_upload_photo")) {
            if (hmap.get("can_upload_photo") != null)
                canUploadPhoto = ((String) hmap.get("can_upload_photo")).equals("true") ? true : false;
        }
        String locations = "";
        if (hmap.containsKey("locations")) {
            if (hmap.get("locations") != null) locations = (String) hmap.get("locations");
        }
        // An empty or missing locations value leaves the earlier photoUrl unchanged.
        if (!locations.isEmpty()) {
            col.photoUrl = locations;
        }
        boolean allow_name_change = true;
        if (hmap.containsKey("allow_name_change")) {
            if (hmap.get("allow_name_change") != null)
                allow_name_change = ((String) hmap.get("allow_name_change")).equals("true") ? true : false;
        }
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = context.getSharedPreferences(CachedFilesId.PREFS_NAME, 0);
        // The landing page comes from the map if present, otherwise from the stored domain value,
        // otherwise from "D". It is written back only when valid.
        String recType = prefs.getString("domain_landing_page", "D");
        if (hmap.get("landing_page") != null)
            col.recordType = hmap.get("landing_page") + "";
        else
            col.recordType = recType;

        // The global name follows whatever name this merge set, including null.
        Engage.myName = col.name;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("about_me", col.mobile);
        editor.putString("my_name", col.name);
        // The key contains a space. Readers must use exactly "my email".
        editor.putString("my email", col.fax);
        editor.putString("my_profile_url", col.email);
        // This is written even when phone_numbers was absent, in which case it stores "".
        editor.putString("my_mobile_no", sWorkPhone);
        editor.putBoolean("can_upload_photo", canUploadPhoto);
        editor.putBoolean("allow_name_change", allow_name_change);
        if (Utility.isValidString(col.recordType))
            editor.putString("domain_landing_page", col.recordType);
        // commit writes synchronously, so the values are on disk before the mention cache update
        // below.
        editor.commit();
        // middleName always starts with "@". The mention is cached only when both mention strings
        // are non-empty and ChatDataManager.crdMap exists but lacks it.
        if (col.middleName != null && col.displayName != null && col.middleName.length() > 0 && col.displayName.length() > 0 && ChatDataManager.crdMap != null && !ChatDataManager.crdMap.contains(col.middleName)) {
            UiUtils.putInCache(col.middleName, col.displayName, col.id, true);
        }
        col.rank = 2;
        return col;
    }
}
