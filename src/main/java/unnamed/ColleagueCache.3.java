package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ms.engage.Engage;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Merges server profile maps into Colleague objects.
 */
public final class ColleagueCache {

	protected static ColleagueCache instance;
	public final static String cacheName = "MAColleaguesCache";

	/**
	 * Merges the profile data returned by the server into the given colleague and returns it.
	 */
	public static Colleague mergeColleagueModel2(HashMap profileInfo, String isActive, Colleague colleague, Context context) {

		new StringBuilder("mergeColleagueModel() :: ").append(profileInfo);

		// The colleague passed in is changed in place and also returned. For the current user the
		// merge also writes domain preferences. For every merged id it updates chat presence.
		String colleageName = Utility.unescapeHtml2((String) profileInfo.get("name"));
		// id must be an Integer or absent, and a missing id becomes the text "null". Any other
		// type throws ClassCastException.
		String colleagueId = "" + (Integer) profileInfo.get("id");
		String photo = "" + (String) profileInfo.get("photo");
		String email = Utility.getHost((String) profileInfo.get("email"));
		String userType = (String) profileInfo.get("user_type");
		String employeeId = "";
		if (profileInfo.containsKey("employee_id")) {
			employeeId = (String) profileInfo.get("employee_id");
		}

		// A user_type of "N" ends the merge early. Only firstName changes, and every other field
		// and list keeps its previous value.
		if (userType != null && userType.equalsIgnoreCase("N")) {
			colleague.firstName = userType;
			return colleague;
		}
		// colleague.id here is the id the object already held before this call. It is only
		// overwritten from the profile further down, so display mode depends on the id the caller
		// passed in.
		if (userType != null && Engage.currentUserId.equalsIgnoreCase(colleague.id) && userType.equalsIgnoreCase("S")) {
			Engage.displayMode = true;
		}

		String mentionHumanName = Utility.getHost((String) profileInfo.get("user_mention"));
		String displayName = Utility.getHost((String) profileInfo.get("human_mention"));
		// A missing human_mention, or one equal to the text "null", falls back to the user_mention
		// value.
		if (displayName == null || displayName.equals("null")) {
			displayName = mentionHumanName;
		}

		String aka = Utility.getHost((String) profileInfo.get("aka"));
		// When these keys are absent, following_me defaults to "true" and is_following to "false".
		String isFollowingMe = "true";
		if (profileInfo.containsKey("following_me")) {
			isFollowingMe = (String) profileInfo.get("following_me");
		}
		String isFollowing = "false";
		if (profileInfo.containsKey("is_following")) {
			isFollowing = (String) profileInfo.get("is_following");
		}
		String department = "";
		if (profileInfo.containsKey("platform")) {
			department = (String) profileInfo.get("platform");
		}
		String followers = "";
		if (profileInfo.containsKey("followers")) {
			followers = "" + (Integer) profileInfo.get("followers");
		}
		String following = "";
		if (profileInfo.containsKey("following")) {
			following = "" + (Integer) profileInfo.get("following");
		}
		String expertise = "";
		if (profileInfo.containsKey("expertise")) {
			expertise = Utility.getHost((String) profileInfo.get("expertise"));
		}

		String dob = profileInfo.containsKey("dob") ? (String) profileInfo.get("dob") : "";

		// phone_numbers and email_addresses each wrap their list in an inner map, under
		// phone_number and email_address.
		ArrayList<HashMap<String, Object>> phoneArray = null;
		if (profileInfo.containsKey("phone_numbers")) {
			phoneArray = (ArrayList<HashMap<String, Object>>) ((HashMap) profileInfo.get("phone_numbers")).get("phone_number");
		}
		ArrayList<HashMap<String, Object>> emailAddress = null;
		if (profileInfo.containsKey("email_addresses")) {
			emailAddress = (ArrayList<HashMap<String, Object>>) ((HashMap) profileInfo.get("email_addresses")).get("email_address");
		}

		String workAddress = "";
		String homeAddress = "";
		if (profileInfo.containsKey("home_address")) {
			homeAddress = "" + profileInfo.get("home_address");
		}
		if (profileInfo.containsKey("work_address")) {
			workAddress = "" + profileInfo.get("work_address");
		}

		if (colleague.urls == null) {
			colleague.urls = new Vector<Address2>();
		} else {
			colleague.urls.clear();
		}

		// Concatenating a null value yields the text "null", so both the empty string and "null"
		// mean no address. urls was emptied above, so addresses never pile up across merges.
		if (homeAddress.length() != 0 && !homeAddress.equalsIgnoreCase("null")) {
			Address2 addr = new Address2(Utility.getHost(homeAddress), "HOME");
			colleague.urls.add(addr);
		}
		if (workAddress.length() != 0 && !workAddress.equalsIgnoreCase("null")) {
			Address2 addr = new Address2(Utility.getHost(workAddress), "WORK");
			colleague.urls.add(addr);
		}

		String statusCode = (String) profileInfo.get("ND");
		String presence = "";
		if (profileInfo.containsKey("about_me")) {
			presence = Utility.getHost((String) profileInfo.get("about_me"));
		}

		String title = "";
		if (profileInfo.containsKey("title")) {
			title = Utility.getHost((String) profileInfo.get("title"));
		}

		// The platform value goes through Utility.getActiveFromLabel before it is stored as the
		// department.
		if (department != null) {
			department = Utility.getActiveFromLabel(department);
		}

		// Presence defaults to 2 when presence_option_id is absent, and to 1 when it is present
		// but not an integer. For example, "3" gives 3 and "x" gives 1. Code 2 always forces the
		// label to "Offline" below, even when presence_string says otherwise.
		int activeFrom = 2;
		if (profileInfo.get("presence_option_id") != null) {
			String tmp = "" + profileInfo.get("presence_option_id");
			activeFrom = 1;
			try {
				activeFrom = Integer.parseInt(tmp);
			} catch (NumberFormatException nfe) {
				// keep the default presence
			}
		}
		String activeFromLabel = profileInfo.get("presence_string") != null ? (String) profileInfo.get("presence_string")
				: Utility.getPresenceLabel(activeFrom);

		if (activeFrom == 2) {
			activeFromLabel = "Offline";
		}

		// attributes and fax are only reset when phone_numbers is present. Otherwise they keep the
		// values of an earlier merge, and the overview fallback below reads those.
		if (phoneArray != null) {

			if (colleague.attributes == null) {
				colleague.attributes = new Vector<Attribute>();
			} else {
				colleague.attributes.clear();
			}

			if (colleague.fax == null) {
				colleague.fax = new Vector<EmailEntry>();
			} else {
				colleague.fax.clear();
			}

			// Each entry adds two attributes: the landline tagged with its location, and the
			// mobile tagged MOBILE_WORK or MOBILE_HOME. So attributes holds twice as many items as
			// phoneArray. location must be present, since equalsIgnoreCase is called on it. A fax
			// is recorded only when it has non-blank text.
			for (int i = 0; i < phoneArray.size(); i++) {

				String landLine = (String) phoneArray.get(i).get("landline_number");
				String mobile = (String) phoneArray.get(i).get("mobile_number");
				String homeOrWork = (String) phoneArray.get(i).get("location");
				String faxNo = (String) phoneArray.get(i).get("fax");

				Attribute _colleagues = new Attribute(landLine, homeOrWork);
				colleague.attributes.add(_colleagues);

				if (homeOrWork.equalsIgnoreCase("WORK")) {
					_colleagues = new Attribute(mobile, "MOBILE_WORK");
					colleague.attributes.add(_colleagues);
				} else {
					_colleagues = new Attribute(mobile, "MOBILE_HOME");
					colleague.attributes.add(_colleagues);
				}

				if (faxNo != null && faxNo.trim().length() > 0) {
					EmailEntry workEmailAddress = new EmailEntry(faxNo, homeOrWork);
					colleague.fax.add(workEmailAddress);
				}
			}
		}
		// Unlike attributes and fax, notes is always emptied, so email addresses from an earlier
		// merge never survive.
		if (colleague.notes == null) {
			colleague.notes = new Vector<NoteEntry>();
		} else {
			colleague.notes.clear();
		}

		if (emailAddress != null) {
			for (int i = 0; i < emailAddress.size(); i++) {
				String address = "" + emailAddress.get(i).get("address");
				String location = "" + emailAddress.get(i).get("location");
				// Only the literal text "null" becomes an empty address. An empty address is kept
				// and still produces an entry.
				if (address.length() != 0 && address.equalsIgnoreCase("null")) {
					address = "";
				}

				NoteEntry _colleagues = new NoteEntry((Utility.getHost(address)), location);
				colleague.notes.add(_colleagues);
			}
		}

		colleague.email = email;
		colleague.employeeId = employeeId;

		// String concatenation turns a missing value into the text "null", so photo is never null
		// here. For the current user, image_url always replaces photo, and a missing image_url
		// becomes "null" before normalization.
		if ((photo != null) && colleagueId.equals(Engage.currentUserId)) {
			photo = "" + (String) profileInfo.get("image_url");
		}

		if (photo != null) {
			photo = Utility.normalizeImageUrl(photo);
			// The loaded photo is dropped only when the normalized URL changes, so an unchanged
			// URL keeps the image already held.
			if (!photo.equals(colleague.photoUrl)) {
				colleague.photoUrl = photo;
				colleague.photo = null;
			}
		}

		colleague.department = department;
		// A missing count leaves the number blank. With 12 followers and 3 following this gives
		// "12 Followers, " and "3 Following ".
		colleague.prefix = "" + followers + " Followers" + ", ";
		colleague.suffix = "" + following + " Following ";

		colleague.office = aka;
		// The isActive argument overrides the profile: "Offline" forces status code 2 whatever
		// activeFrom is. The presence update below still receives the profile's activeFrom.
		if (isActive.equals("Offline")) {
			colleague.setStatus("Offline");
			colleague.setStatusCode((byte) 2);
		} else {
			colleague.setStatus(activeFromLabel);
			colleague.setStatusCode((byte) activeFrom);
		}
		ChatDataManager.updateSelfPresence(colleagueId, activeFrom, context);
		if (profileInfo.get("OI") != null) {
			colleague.alias = (String) profileInfo.get("OI");
		}
		// company and website hold the two following flags as "Y" or "N".
		colleague.company = isFollowing.equals("true") ? "Y" : "N";
		colleague.statusCode = statusCode;
		colleague.mobile = presence;
		colleague.website = isFollowingMe.equals("true") ? "Y" : "N";
		colleague.homePhone = title;
		colleague.note = expertise;
		colleague.isBlocked = true;
		colleague.fullName = colleageName;
		colleague.id = colleagueId;
		colleague.firstName = userType;
		colleague.middleName = "@" + mentionHumanName;
		colleague.displayName = displayName;

		// nickName is only replaced by a non-blank dob. An empty dob keeps the previous value,
		// which the Personal Details fallback then shows.
		if (dob != null && dob.trim().length() != 0) {
			colleague.nickName = dob;
		}
		if (profileInfo.containsKey("has_default_photo")) {
			colleague.isDeleted = ("" + profileInfo.get("has_default_photo")).equalsIgnoreCase("true");
		}
		// This runs after the has_default_photo check. Whenever a photo URL is known, the URL
		// decides the flag, so the server flag only counts for colleagues without one.
		if (colleague.photoUrl != null && colleague.photoUrl.length() > 0) {
			colleague.isDeleted = Utility.isDefaultImage(colleague.photoUrl);
		}
		if (profileInfo.get("custom_status") != null) {
			colleague.statusText = Utility.unescapeHtml2("" + profileInfo.get("custom_status"));
		} else {
			colleague.statusText = "";
		}

		// There are three outcomes. A numeric active_at is stored as is, a missing key gives 0,
		// and a key whose value is null or the text "null" gives -1. A non-numeric value throws
		// NumberFormatException, which is not caught here.
		if (profileInfo.containsKey("active_at") && !(("" + profileInfo.get("active_at")).equals("null"))) {
			colleague.lastActive = Long.parseLong("" + profileInfo.get("active_at"));
		} else if (!profileInfo.containsKey("active_at")) {
			colleague.lastActive = 0;
		} else {
			colleague.lastActive = -1;
		}

		if (profileInfo.get("level_badges") != null) {
			HashMap<String, Object> levelBadgesa = (HashMap<String, Object>) profileInfo.get("level_badges");
			String currentLevel = (String) levelBadgesa.get("current_level");
			String currentPonits = (String) levelBadgesa.get("current_points");
			String totalPoints = (String) levelBadgesa.get("total_points");
			String pointsClearedAtNExt = (String) levelBadgesa.get("points_to_clear_next_level");
			String lastLevel = "" + levelBadgesa.get("last_level");

			boolean isLastLevel = lastLevel.equalsIgnoreCase("true");
			// Missing or empty level values are stored as "0".
			colleague.timeZone = (currentLevel == null || currentLevel.isEmpty())?"0":currentLevel;
			colleague.createdBy = (currentPonits == null || currentPonits.isEmpty())?"0":currentPonits;
			colleague.updatedBy = (totalPoints == null || totalPoints.isEmpty())?"0":totalPoints;
			colleague.version = (pointsClearedAtNExt == null || pointsClearedAtNExt.isEmpty())?"0":pointsClearedAtNExt;
			colleague.isOnline = isLastLevel;
			if (levelBadgesa.get("badges") != null) {

				HashMap<String, Object> levelBadges = (HashMap<String, Object>) levelBadgesa.get("badges");

				// A single badge arrives as a map and several arrive as a list; both paths clear
				// links first. If badge is absent, links keeps its previous items.
				if (levelBadges.get("badge") != null && levelBadges.get("badge") instanceof HashMap) {

					HashMap<String, Object> levelBadgesContent = (HashMap<String, Object>) levelBadges.get("badge");

					if (colleague.links != null) {
						colleague.links.clear();
					} else
						colleague.links = new Vector<ColleagueItem>();

					String name = (String) levelBadgesContent.get("name");
					String hint = (String) levelBadgesContent.get("hint");
					String date = (String) levelBadgesContent.get("created_at");
					String imgUrl = (String) levelBadgesContent.get("image_url");

					// name, hint, created_at and image_url must all be non-null strings. The badge
					// is skipped if any of them is empty.
					if (name.length() != 0 && hint.length() != 0 && date.length() != 0 && imgUrl.length() != 0) {
						ColleagueItem ci = new ColleagueItem(name, hint, date, imgUrl);
						colleague.links.add(ci);
					}
				} else {
					ArrayList<HashMap<String, String>> badges = (ArrayList<HashMap<String, String>>) levelBadges.get("badge");

					if (badges != null) {

						if (colleague.links != null) {
							colleague.links.clear();
						} else
							colleague.links = new Vector<ColleagueItem>();

						for (int i = 0; i < badges.size(); i++) {

							String name = (String) badges.get(i).get("name");
							String hint = (String) badges.get(i).get("hint");
							String date = (String) badges.get(i).get("created_at");
							String imgUrl = (String) badges.get(i).get("image_url");

							if (name.length() != 0 && hint.length() != 0 && date.length() != 0 && imgUrl.length() != 0) {
								ColleagueItem ci = new ColleagueItem(name, hint, date, imgUrl);
								colleague.links.add(ci);
							}
						}
					}
				}
			}

		}

		// Both permission flags default to true when the key is missing or its value is null.
		boolean canUploadPhoto = true;
		if(profileInfo.containsKey("can_upload_photo")){
			if(profileInfo.get("can_upload_photo") != null)
				canUploadPhoto = ((String)profileInfo.get("can_upload_photo")).equals("true");
		}

		String contactURI = "";

		if (profileInfo.containsKey("locations") && profileInfo.get("locations") != null)
			contactURI = ((String) profileInfo.get("locations"));

		// locations replaces the stored value only when non-empty, so an empty or missing node
		// keeps the previous one.
		if(!contactURI.isEmpty()) { // set this only if the locations node returned some data
			colleague.locations = contactURI;
		}

		boolean allowNameChange = true;
		if(profileInfo.containsKey("allow_name_change")){
			if(profileInfo.get("allow_name_change") != null)
				allowNameChange = ((String)profileInfo.get("allow_name_change")).equals("true");
		}

		if (colleagueId.equals(Engage.currentUserId)) {
			SharedPreferences domainPreferences = context.getSharedPreferences(PrefKeys.DOMAIN_PREFS, Context.MODE_PRIVATE);
			// landing_page from the server wins. Otherwise the last stored domain landing page is
			// reused, or "D" when none was stored. The value is written back only if
			// Utility.isLandingPageEnabled accepts it.
			if (profileInfo.get("landing_page") != null) {
				colleague.recordType = "" + profileInfo.get("landing_page");
			} else {
				colleague.recordType = domainPreferences.getString("domain_landing_page", "D");
			}
			// The first commit stores the two permission flags. feed_tab_order and
			// domain_landing_page are written to the same editor afterwards and only reach storage
			// through the second commit below.
			SharedPreferences.Editor editor = domainPreferences.edit();
			editor.putBoolean("can_upload_photo", canUploadPhoto);
			editor.putBoolean("allow_name_change", allowNameChange);
			editor.commit();


			// This default order is written on every merge of the current user. It is replaced
			// only when the server sends feeds_tab_orders.
			editor.putString("feed_tab_order", "PRIMARY_NEWS_FEED,MENTIONS,SECONDARY_NEWS_FEED");

			if (profileInfo.containsKey("feeds_tab_orders")) {
				ArrayList<String> domainMOdules = (ArrayList<String>) profileInfo.get("feeds_tab_orders");
				// Joins the list with commas and strips the trailing one: ["A", "B"] gives "A,B,"
				// and then "A,B". An empty list stores an empty string, which replaces the
				// default.
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < domainMOdules.size(); i++) {
					builder.append(domainMOdules.get(i));
					builder.append(",");
				}
				String s = builder.toString();
				if (s.endsWith(",")) {
					s = s.substring(0, s.lastIndexOf(","));
				}
				editor.putString("feed_tab_order", s);
			}


			if (Utility.isLandingPageEnabled(colleague.recordType)) {
				editor.putString("domain_landing_page", colleague.recordType);
			}
			editor.commit();
		}

		ArrayList<HashMap<String, Object>> full_profile = (ArrayList<HashMap<String, Object>>) profileInfo
				.get("full_profile");
		if (full_profile != null) {

			// Each value list is paired index by index with a header list: phoneNumbers with
			// groupNodes, addresses with interests, birthdays with certifications, aliasesList
			// with workHistory, relations with projects, educations with references, and skills
			// with hobbies. Every branch below adds to both members of a pair together, so each
			// pair stays the same length. Adding to or clearing only one side would attach values
			// to the wrong labels.
			colleague.phoneNumbers.clear();
			colleague.addresses.clear();
			colleague.aliasesList.clear();
			colleague.birthdays.clear();
			colleague.relations.clear();
			colleague.educations.clear();
			colleague.skills.clear();
			colleague.groupNodes.clear();
			colleague.interests.clear();
			colleague.workHistory.clear();
			colleague.certifications.clear();
			colleague.projects.clear();
			colleague.references.clear();
			colleague.hobbies.clear();
			colleague.sectionNodes.clear();

			// Sections go into sectionNodes in the order the server lists them. A section header
			// is added only when at least one of its fields produced a node. Every entry must
			// carry a "key" string, because it is compared with equals directly.
			for (int i = 0; i < full_profile.size(); i++) {

				boolean sectionHasValue = false;

				if (((String) full_profile.get(i).get("key")).equals(PrefKeys.KEY_CONTACT)) {

					if((String) full_profile.get(i).get(PrefKeys.FIELD_MANAGER) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_MANAGER);
						MenuNode node = new MenuNode(PrefKeys.FIELD_MANAGER, value);
						colleague.phoneNumbers.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_MANAGER, "Manager");
						colleague.groupNodes.add(headNode);
						sectionHasValue = true;

					}

					if ((String) full_profile.get(i).get(PrefKeys.FIELD_EMAIL) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_EMAIL);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_EMAIL, value);
						// A node whose string form contains this marker keeps its value but gets
						// "No Email Address" as its title.
						if(node.toString().contains("@no-email.example"))
							node.title = "No Email Address";
						colleague.phoneNumbers.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_EMAIL, "Email");
						colleague.groupNodes.add(headNode);
						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_ALT_EMAIL) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_ALT_EMAIL);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_ALT_EMAIL, value);
						colleague.phoneNumbers.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_ALT_EMAIL, "Alternate Email");
						colleague.groupNodes.add(headNode);
						sectionHasValue = true;

					}
					if (full_profile.get(i).get("work_phone") != null) {

						HashMap<String, String> work_phone = (HashMap<String, String>) full_profile.get(i).get(
								"work_phone");

						// The value holds two lines, the first and the second work phone, with
						// "NULL" written for a missing one. For example, only FIELD_WORK_PHONE
						// "555" gives "555", LINE_BREAK, "NULL", LINE_BREAK. The outer check
						// guarantees at least one number, so hasText is always true here.
						if (work_phone != null
								&& ((String) work_phone.get(PrefKeys.FIELD_WORK_PHONE) != null || (String) work_phone
										.get(PrefKeys.FIELD_WORK_PHONE_2) != null)) {

							StringBuffer value = new StringBuffer();
							StringBuffer value1 = new StringBuffer();
							boolean hasText = false;

							if ((String) work_phone.get(PrefKeys.FIELD_WORK_PHONE) != null) {
								value.append((String) work_phone.get(PrefKeys.FIELD_WORK_PHONE));
								value.append(PrefKeys.LINE_BREAK);
								hasText = true;
							} else {
								value.append("NULL");
								value.append(PrefKeys.LINE_BREAK);
							}
							if ((String) work_phone.get(PrefKeys.FIELD_WORK_PHONE_2) != null) {
								value.append((String) work_phone.get(PrefKeys.FIELD_WORK_PHONE_2));
								value.append(PrefKeys.LINE_BREAK);
								hasText = true;
							} else {
								value.append("NULL");
								value.append(PrefKeys.LINE_BREAK);
							}

							if (hasText) {

								MenuNode node = new MenuNode(PrefKeys.FIELD_WORK_PHONE, Utility
										.unescapeHtml2(value.toString()));
								colleague.phoneNumbers.add(node);

								MenuNode headNode = new MenuNode(PrefKeys.FIELD_WORK_PHONE, "Work Phone");
								colleague.groupNodes.add(headNode);
							}
							sectionHasValue = true;
						}
					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_MOBILE) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_MOBILE);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_MOBILE, value);
						colleague.phoneNumbers.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_MOBILE, "Mobile");
						colleague.groupNodes.add(headNode);
						sectionHasValue = true;

					}

					if ((String) full_profile.get(i).get(PrefKeys.FIELD_FAX) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_FAX);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_FAX, value);
						colleague.phoneNumbers.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_FAX, "Fax");
						colleague.groupNodes.add(headNode);
						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_SKYPE) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_SKYPE);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_SKYPE, value);
						colleague.phoneNumbers.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_SKYPE, "Skype id");
						colleague.groupNodes.add(headNode);
						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_LINKEDIN) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_LINKEDIN);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_LINKEDIN, value);
						colleague.phoneNumbers.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_LINKEDIN, "LinkedIn id");
						colleague.groupNodes.add(headNode);
						sectionHasValue = true;

					}

					if (sectionHasValue) {
						String label = (String) full_profile.get(i).get("label");
						MenuNode headNode = new MenuNode(PrefKeys.KEY_CONTACT, label);

						colleague.sectionNodes.add(headNode);
					}

				} else if (((String) full_profile.get(i).get("key")).equals(PrefKeys.KEY_CONTACT_ALT)) {

					// This section fills the emailAddresses and emailGroupNodes pair instead of
					// phoneNumbers and groupNodes, adding to both lists together.
					if (full_profile.get(i).get(PrefKeys.FIELD_EMAIL) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_EMAIL);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_EMAIL, value);
						if(node.toString().contains("@no-email.example"))
							node.title = "No Email Address";
						colleague.emailAddresses.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_EMAIL, "Email");
						colleague.emailGroupNodes.add(headNode);
						sectionHasValue = true;

					}
					if (full_profile.get(i).get(PrefKeys.FIELD_ALT_EMAIL) != null) {
						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_ALT_EMAIL);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_ALT_EMAIL, value);
						colleague.emailAddresses.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_ALT_EMAIL, "Alternate Email");
						colleague.emailGroupNodes.add(headNode);
						sectionHasValue = true;

					}
					if (full_profile.get(i).get("work_phone") != null) {

						HashMap<String, String> work_phone = (HashMap<String, String>) full_profile.get(i).get(
								"work_phone");

						if (work_phone != null
								&& ((String) work_phone.get(PrefKeys.FIELD_WORK_PHONE) != null || (String) work_phone
										.get(PrefKeys.FIELD_WORK_PHONE_2) != null)) {

							StringBuffer value = new StringBuffer();
							StringBuffer value1 = new StringBuffer();
							boolean hasText = false;

							if ((String) work_phone.get(PrefKeys.FIELD_WORK_PHONE) != null) {
								value.append((String) work_phone.get(PrefKeys.FIELD_WORK_PHONE));
								value.append(PrefKeys.LINE_BREAK);
								hasText = true;
							} else {
								value.append("NULL");
								value.append(PrefKeys.LINE_BREAK);
							}
							if ((String) work_phone.get(PrefKeys.FIELD_WORK_PHONE_2) != null) {
								value.append((String) work_phone.get(PrefKeys.FIELD_WORK_PHONE_2));
								value.append(PrefKeys.LINE_BREAK);
								hasText = true;
							} else {
								value.append("NULL");
								value.append(PrefKeys.LINE_BREAK);
							}

							if (hasText) {

								MenuNode node = new MenuNode(PrefKeys.FIELD_WORK_PHONE, Utility
										.unescapeHtml2(value.toString()));
								colleague.emailAddresses.add(node);

								MenuNode headNode = new MenuNode(PrefKeys.FIELD_WORK_PHONE, "Work Phone");
								colleague.emailGroupNodes.add(headNode);
							}
							sectionHasValue = true;
						}
					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_MOBILE) != null) {
						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_MOBILE);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_MOBILE, value);
						colleague.emailAddresses.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_MOBILE, "Mobile");
						colleague.emailGroupNodes.add(headNode);
						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_FAX) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_FAX);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_FAX, value);
						colleague.emailAddresses.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_FAX, "Fax");
						colleague.emailGroupNodes.add(headNode);
						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_SKYPE) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_SKYPE);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_SKYPE, value);
						colleague.emailAddresses.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_SKYPE, "Skype id");
						colleague.emailGroupNodes.add(headNode);
						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_LINKEDIN) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_LINKEDIN);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_LINKEDIN, value);
						colleague.emailAddresses.add(node);

						MenuNode headNode = new MenuNode(PrefKeys.FIELD_LINKEDIN, "LinkedIn id");
						colleague.emailGroupNodes.add(headNode);
						sectionHasValue = true;

					}

					if (sectionHasValue) {
						String label = (String) full_profile.get(i).get("label");
						MenuNode headNode = new MenuNode(PrefKeys.KEY_CONTACT_ALT, label);

						colleague.sectionNodes.add(headNode);
					}

				} else if (((String) full_profile.get(i).get("key")).equals(PrefKeys.KEY_ADDITIONAL_INFO)) {

					ArrayList<HashMap<String, Object>> additionalInfo = (ArrayList<HashMap<String, Object>>) full_profile.get(i).get(
							"additional_info");

					// Only entries with both title and value are kept. The value text is also the
					// key of the value node, and the title is both the key and the text of the
					// header node.
					for (int j = 0; j < additionalInfo.size(); j++) {

						if ((String) additionalInfo.get(j).get("title") != null
								&& (String) additionalInfo.get(j).get("value") != null) {

							MenuNode node = new MenuNode((String) additionalInfo.get(j).get("value"), Utility
									.unescapeHtml2((String) additionalInfo.get(j).get("value")));
							colleague.addresses.add(node);
							MenuNode headNode = new MenuNode((String) additionalInfo.get(j).get("title"),
									(String) additionalInfo.get(j).get("title"));
							colleague.interests.add(headNode);
							sectionHasValue = true;

						}
					}

					if (sectionHasValue) {
						String label = (String) full_profile.get(i).get("label");
						MenuNode headNode = new MenuNode(PrefKeys.KEY_ADDITIONAL_INFO, label);
						colleague.sectionNodes.add(headNode);
					}

				} else if (((String) full_profile.get(i).get("key")).equals(PrefKeys.KEY_BIO)) {

					if ((String) full_profile.get(i).get(PrefKeys.FIELD_BIO) != null) {

						String bio = (String) full_profile.get(i).get(PrefKeys.FIELD_BIO);
						bio = Utility.unescapeHtml2(bio);
						MenuNode node = new MenuNode(PrefKeys.FIELD_BIO, bio);
						colleague.birthdays.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_BIO, "Bio");
						colleague.certifications.add(headNode);

						sectionHasValue = true;

					}
					if (sectionHasValue) {
						String label = (String) full_profile.get(i).get("label");
						MenuNode headNode = new MenuNode(PrefKeys.KEY_BIO, label);
						colleague.sectionNodes.add(headNode);
					}

				} else if (((String) full_profile.get(i).get("key"))
						.equals(PrefKeys.KEY_PROFESSIONAL)) {

					if ((String) full_profile.get(i).get(PrefKeys.FIELD_ALSO_KNOWN_AS) != null) {

						full_profile.get(i).get(PrefKeys.FIELD_ALSO_KNOWN_AS);
						String akaStr = (String) full_profile.get(i).get(PrefKeys.FIELD_ALSO_KNOWN_AS);
						akaStr = Utility.unescapeHtml2(akaStr);
						MenuNode node = new MenuNode(PrefKeys.FIELD_ALSO_KNOWN_AS, akaStr);
						colleague.aliasesList.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_ALSO_KNOWN_AS, "Also Known As");
						colleague.workHistory.add(headNode);

						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_EXPERTISE) != null) {

						String expertiseStr = (String) full_profile.get(i).get(PrefKeys.FIELD_EXPERTISE);
						expertiseStr = Utility.unescapeHtml2(expertiseStr);
						MenuNode node = new MenuNode(PrefKeys.FIELD_EXPERTISE, expertiseStr);
						colleague.aliasesList.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_EXPERTISE, "Expertise");
						colleague.workHistory.add(headNode);

						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_SKILLS) != null) {

						String skillsStr = (String) full_profile.get(i).get(PrefKeys.FIELD_SKILLS);
						skillsStr = Utility.unescapeHtml2(skillsStr);
						MenuNode node = new MenuNode(PrefKeys.FIELD_SKILLS, skillsStr);
						colleague.aliasesList.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_SKILLS, "Skills");
						colleague.workHistory.add(headNode);
						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_DEPARTMENTS) != null) {

						String deptStr = (String) full_profile.get(i).get(PrefKeys.FIELD_DEPARTMENTS);
						deptStr = Utility.unescapeHtml2(deptStr);
						MenuNode node = new MenuNode(PrefKeys.FIELD_DEPARTMENTS, deptStr);
						colleague.aliasesList.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_DEPARTMENTS, "Departments");
						colleague.workHistory.add(headNode);
						sectionHasValue = true;

					}
					if (sectionHasValue) {
						String label = (String) full_profile.get(i).get("label");
						MenuNode headNode = new MenuNode(PrefKeys.KEY_PROFESSIONAL, label);
						colleague.sectionNodes.add(headNode);
					}

				} else if (((String) full_profile.get(i).get("key"))
						.equals(PrefKeys.KEY_EXPERIENCE)) {

					// The label text (value) and the value text (value1) are built line for line,
					// four lines each: Employer, Title, Dates, then Roles and Responsibilities. A
					// missing field writes "NULL". For example, start_year "2010" without end_year
					// gives the dates line "2010 - ". A single company arrives as a map and is
					// stored under index 0.
					if (full_profile.get(i).get("company") != null
							&& full_profile.get(i).get("company") instanceof ArrayList) {

						ArrayList<HashMap<String, String>> expTypeArray = (ArrayList<HashMap<String, String>>) full_profile.get(i).get("company");
						if (expTypeArray != null) {

							for (int j = 0; j < expTypeArray.size(); j++) {

								StringBuffer value = new StringBuffer();
								StringBuffer value1 = new StringBuffer();

								// Employer Name
								if ((String) expTypeArray.get(j).get("name") != null) {
									value.append("Employer " + PrefKeys.LINE_BREAK);
									value1.append((String) expTypeArray.get(j).get("name"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value.append("Employer " + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}
								// Title
								if ((String) expTypeArray.get(j).get("title") != null) {
									value.append("Title" + PrefKeys.LINE_BREAK);
									value1.append((String) expTypeArray.get(j).get("title"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value.append("Title" + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}
								// Dates
								if ((String) expTypeArray.get(j).get("start_year") != null) {
									value.append("Dates" + PrefKeys.LINE_BREAK);
									value1.append((String) expTypeArray.get(j).get("start_year"));
									value1.append(" - ");
									if ((String) expTypeArray.get(j).get("end_year") != null) {
										value1.append((String) expTypeArray.get(j).get("end_year"));
										value1.append(PrefKeys.LINE_BREAK);
									} else {
										value1.append(PrefKeys.LINE_BREAK);
									}
								} else {
									value.append("Dates" + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}
								// Roles and Responsibilities
								if ((String) expTypeArray.get(j).get("description") != null) {
									value.append("Roles and Responsibilities" + PrefKeys.LINE_BREAK);
									value1.append((String) expTypeArray.get(j).get("description"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value.append("Roles and Responsibilities" + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}

								MenuNode node = new MenuNode("experienceValue" + j, Utility
										.unescapeHtml2(value1.toString()));
								colleague.relations.add(node);

								MenuNode headNode = new MenuNode("educationTitle" + j, value.toString());
								colleague.projects.add(headNode);

								sectionHasValue = true;
							}
						}

					} else if (full_profile.get(i).get("company") != null
							&& full_profile.get(i).get("company") instanceof HashMap) {

						HashMap<String, String> expType = (HashMap<String, String>) full_profile.get(i).get("company");
						if (expType != null) {

							StringBuffer value = new StringBuffer();
							StringBuffer value1 = new StringBuffer();

							if ((String) expType.get("name") != null) {
								value.append("Employer " + PrefKeys.LINE_BREAK);
								value1.append((String) expType.get("name"));
								value1.append(PrefKeys.LINE_BREAK);
							} else {
								value.append("Employer " + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}
							if ((String) expType.get("title") != null) {
								value.append("Title" + PrefKeys.LINE_BREAK);
								value1.append((String) expType.get("title"));
								value1.append(PrefKeys.LINE_BREAK);
							} else {
								value.append("Title" + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}

							if ((String) expType.get("start_year") != null) {
								value.append("Dates" + PrefKeys.LINE_BREAK);
								value1.append((String) expType.get("start_year"));
								value1.append(" - ");
								if ((String) expType.get("end_year") != null) {
									value1.append((String) expType.get("end_year"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value1.append(PrefKeys.LINE_BREAK);
								}
							} else {
								value.append("Dates" + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}

							if ((String) expType.get("description") != null) {
								value.append("Roles and Responsibilities" + PrefKeys.LINE_BREAK);
								value1.append((String) expType.get("description"));
								value1.append(PrefKeys.LINE_BREAK);
							} else {
								value.append("Roles and Responsibilities" + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}

							MenuNode node = new MenuNode("experienceValue" + 0, Utility
									.unescapeHtml2(value1.toString()));
							colleague.relations.add(node);

							MenuNode headNode = new MenuNode("educationTitle" + 0, value.toString());
							colleague.projects.add(headNode);
							sectionHasValue = true;
						}
					}
					if (sectionHasValue) {

						String label = (String) full_profile.get(i).get("label");
						MenuNode headNode = new MenuNode(PrefKeys.KEY_EXPERIENCE, label);
						colleague.sectionNodes.add(headNode);
					}

				} else if (((String) full_profile.get(i).get("key"))
						.equals(PrefKeys.KEY_EDUCATION)) {

					// Three label lines match three value lines: School/College, Degree/Diploma
					// and Dates. Here a missing end_year writes "NULL", giving "2010 - NULL". The
					// single-map form below joins the years with "-" and no spaces.
					if (full_profile.get(i).get("school") != null
							&& full_profile.get(i).get("school") instanceof ArrayList) {

						ArrayList<HashMap<String, String>> educationTypeArray = (ArrayList<HashMap<String, String>>) full_profile.get(i)
								.get("school");
						if (educationTypeArray != null) {

							for (int j = 0; j < educationTypeArray.size(); j++) {

								StringBuffer value = new StringBuffer();
								StringBuffer value1 = new StringBuffer();

								// School Name
								if ((String) educationTypeArray.get(j).get("name") != null) {
									value.append("School/College" + " " + PrefKeys.LINE_BREAK);
									value1.append((String) educationTypeArray.get(j).get("name"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value.append("School/College" + " " + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}
								// Degree
								if ((String) educationTypeArray.get(j).get("degree") != null) {
									value.append("Degree/Diploma" + PrefKeys.LINE_BREAK);
									value1.append((String) educationTypeArray.get(j).get("degree"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value.append("Degree/Diploma" + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}
								// Dates
								if ((String) educationTypeArray.get(j).get("start_year") != null) {
									value.append("Dates" + PrefKeys.LINE_BREAK);
									value1.append((String) educationTypeArray.get(j).get("start_year"));
									value1.append(" - ");
									if ((String) educationTypeArray.get(j).get("end_year") != null) {
										value1.append((String) educationTypeArray.get(j).get("end_year"));
										value1.append(PrefKeys.LINE_BREAK);
									} else {
										value1.append("NULL");
										value1.append(PrefKeys.LINE_BREAK);
									}
								} else {
									value.append("Dates" + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}

								MenuNode node = new MenuNode("educationValue" + j, Utility
										.unescapeHtml2(value1.toString()));
								colleague.educations.add(node);

								MenuNode headNode = new MenuNode("educationTitle" + j, value.toString());
								colleague.references.add(headNode);
								sectionHasValue = true;
							}
						}

					} else if (full_profile.get(i).get("school") != null
							&& full_profile.get(i).get("school") instanceof HashMap) {

						HashMap<String, String> educationType = (HashMap<String, String>) full_profile.get(i).get("school");
						if (educationType != null) {

							StringBuffer value = new StringBuffer();
							StringBuffer value1 = new StringBuffer();

							if ((String) educationType.get("name") != null) {
								value.append(("School/College" + " " + PrefKeys.LINE_BREAK).toString());
								value1.append(((String) educationType.get("name")).toString());
								value1.append((PrefKeys.LINE_BREAK).toString());
							} else {
								value.append(("School/College" + " " + PrefKeys.LINE_BREAK).toString());
								value1.append(("NULL").toString());
								value1.append((PrefKeys.LINE_BREAK).toString());
							}

							if ((String) educationType.get("degree") != null) {
								value.append(("Degree/Diploma" + PrefKeys.LINE_BREAK).toString());
								value1.append(((String) educationType.get("degree")).toString());
								value1.append((PrefKeys.LINE_BREAK).toString());
							} else {
								value.append(("Degree/Diploma" + PrefKeys.LINE_BREAK).toString());
								value1.append(("NULL").toString());
								value1.append((PrefKeys.LINE_BREAK).toString());
							}
							if ((String) educationType.get("start_year") != null) {
								value.append("Dates" + PrefKeys.LINE_BREAK);
								value1.append((String) educationType.get("start_year"));
								value1.append("-");
								if ((String) educationType.get("end_year") != null) {
									value1.append((String) educationType.get("end_year"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}
							} else {
								value.append("Dates" + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}
							MenuNode node = new MenuNode("educationValue" + 0, Utility
									.unescapeHtml2(value1.toString()));
							colleague.educations.add(node);
							MenuNode headNode = new MenuNode("educationTitle" + 0, value.toString());
							colleague.references.add(headNode);
							sectionHasValue = true;
						}
					}
					if (sectionHasValue) {

						String label = (String) full_profile.get(i).get("label");
						MenuNode headNode = new MenuNode(PrefKeys.KEY_EDUCATION, label);
						colleague.sectionNodes.add(headNode);
					}

				} else if (((String) full_profile.get(i).get("key"))
						.equals(PrefKeys.KEY_PERSONAL)) {

					if ((String) full_profile.get(i).get(PrefKeys.FIELD_DOB) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_DOB);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_DOB, value);
						colleague.skills.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_DOB, "Date of Birth ");
						colleague.hobbies.add(headNode);

						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_GENDER) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_GENDER);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_GENDER, value);
						colleague.skills.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_GENDER, "Gender");
						colleague.hobbies.add(headNode);

						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_RELATIONSHIP) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_RELATIONSHIP);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_RELATIONSHIP, value);
						colleague.skills.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_RELATIONSHIP, "Relationship Status");
						colleague.hobbies.add(headNode);

						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_SIGNIFICANT_OTHER) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_SIGNIFICANT_OTHER);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_SIGNIFICANT_OTHER, value);
						colleague.skills.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_SIGNIFICANT_OTHER, "Significant Other");
						colleague.hobbies.add(headNode);

						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_SIGNIFICANT_OTHER_DOB) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_SIGNIFICANT_OTHER_DOB);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_SIGNIFICANT_OTHER_DOB, value);
						colleague.skills.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_SIGNIFICANT_OTHER_DOB,
								"Significant Other DOB");
						colleague.hobbies.add(headNode);

						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_KIDS) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_KIDS);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_KIDS, value);
						colleague.skills.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_KIDS, "Kids");
						colleague.hobbies.add(headNode);

						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_ADDRESS_KNOWN) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_ADDRESS_KNOWN);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_ADDRESS_KNOWN, value);
						colleague.skills.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_ADDRESS_KNOWN, "Address Known");
						colleague.hobbies.add(headNode);

						sectionHasValue = true;

					}
					if ((String) full_profile.get(i).get(PrefKeys.FIELD_LANGUAGES) != null) {

						String value = (String) full_profile.get(i).get(PrefKeys.FIELD_LANGUAGES);
						value = Utility.unescapeHtml2(value);
						MenuNode node = new MenuNode(PrefKeys.FIELD_LANGUAGES, value);
						colleague.skills.add(node);
						MenuNode headNode = new MenuNode(PrefKeys.FIELD_LANGUAGES, "Languages Known");
						colleague.hobbies.add(headNode);

						sectionHasValue = true;

					}
					if (sectionHasValue) {
						String label = (String) full_profile.get(i).get("label");
						MenuNode headNode = new MenuNode(PrefKeys.KEY_PERSONAL, label);
						colleague.sectionNodes.add(headNode);
					}
				}
			}

		} else {

			colleague.sectionNodes.clear();

			colleague.phoneNumbers.clear();
			colleague.groupNodes.clear();

			boolean hasContact = false;

			if (colleague.notes != null && colleague.notes.size() > 0) {
				for (int i = 0; i < colleague.notes.size(); i++) {
					String workEmail = colleague.notes.get(i).value;
					String type = colleague.notes.get(i).type;
					// Only the first WORK note is considered, and the loop stops there even if its
					// address is empty. It is stored under FIELD_ALT_EMAIL with the title "Email".
					if (type.equalsIgnoreCase("WORK")) {

						if (workEmail != null && workEmail.length() > 0) {
							workEmail = Utility.unescapeHtml2(workEmail);
							MenuNode node = new MenuNode(PrefKeys.FIELD_ALT_EMAIL, workEmail);
							colleague.phoneNumbers.add(node);

							MenuNode headNode = new MenuNode(PrefKeys.FIELD_ALT_EMAIL, "Email");
							colleague.groupNodes.add(headNode);
							hasContact = true;
						}
						break;
					}

				}
			}

			if (colleague.email != null && colleague.email.length() > 0) {
				String primaryEmail = Utility.unescapeHtml2(colleague.email);
				MenuNode node = new MenuNode(PrefKeys.FIELD_EMAIL, primaryEmail);
				if(node.toString().contains("@no-email.example"))
					node.title = "No Email Address";
				colleague.phoneNumbers.add(node);

				MenuNode headNode = new MenuNode(PrefKeys.FIELD_EMAIL, "Email");
				colleague.groupNodes.add(headNode);
				hasContact = true;
			}
			if (colleague.attributes != null && colleague.attributes.size() > 0) {
				for (int i = 0; i < colleague.attributes.size(); i++) {
					String homeOrWork = colleague.attributes.get(i).value;
					String type = colleague.attributes.get(i).type;
					// Every WORK landline and every MOBILE_WORK mobile that has text is added, in
					// attribute order. Home numbers are not shown here.
					if (type.equalsIgnoreCase("WORK")) {

						if (homeOrWork != null && homeOrWork.length() > 0) {
							homeOrWork = Utility.unescapeHtml2(homeOrWork);
							MenuNode node = new MenuNode(PrefKeys.FIELD_WORK_PHONE, homeOrWork);
							colleague.phoneNumbers.add(node);

							MenuNode headNode = new MenuNode(PrefKeys.FIELD_WORK_PHONE, "Work Phone");
							colleague.groupNodes.add(headNode);
							hasContact = true;
						}
					}

					if (type.equalsIgnoreCase("MOBILE_WORK")) {

						if (homeOrWork != null && homeOrWork.length() > 0) {
							homeOrWork = Utility.unescapeHtml2(homeOrWork);
							MenuNode node = new MenuNode(PrefKeys.FIELD_MOBILE, homeOrWork);
							colleague.phoneNumbers.add(node);

							MenuNode headNode = new MenuNode(PrefKeys.FIELD_MOBILE, "Mobile");
							colleague.groupNodes.add(headNode);
							hasContact = true;
						}
					}
				}
			}

			// Only the first fax entry is considered, and only if it is tagged WORK.
			if (colleague.fax != null && colleague.fax.size() > 0) {
				if (colleague.fax.size() > 0) {
					String homeOrWork = colleague.fax.get(0).value;

					String type = colleague.fax.get(0).type;
					if (type.equalsIgnoreCase("WORK")) {

						if (homeOrWork != null && homeOrWork.length() > 0) {

							homeOrWork = Utility.unescapeHtml2(homeOrWork);
							MenuNode node = new MenuNode(PrefKeys.FIELD_FAX, homeOrWork);
							colleague.phoneNumbers.add(node);

							MenuNode headNode = new MenuNode(PrefKeys.FIELD_FAX, "Fax");
							colleague.groupNodes.add(headNode);
							hasContact = true;
						}
					}
				}
			}

			if (hasContact) {
				MenuNode _node = new MenuNode(PrefKeys.KEY_CONTACT, "Overview");
				colleague.sectionNodes.add(_node);
			}
			// About me Data
			colleague.aliasesList.clear();
			colleague.workHistory.clear();
			boolean hasDetails = false;

			// office holds aka and note holds expertise, both set earlier in this call.
			if (colleague.office != null && colleague.office.length() > 0) {
				MenuNode node = new MenuNode(PrefKeys.FIELD_ALSO_KNOWN_AS, Utility
						.unescapeHtml2(colleague.office));
				colleague.aliasesList.add(node);
				MenuNode headNode = new MenuNode(PrefKeys.FIELD_ALSO_KNOWN_AS, "Also Known As");
				colleague.workHistory.add(headNode);
				hasDetails = true;
			}
			if (colleague.note != null && colleague.note.length() > 0) {
				MenuNode node = new MenuNode(PrefKeys.FIELD_EXPERTISE, Utility.unescapeHtml2(colleague.note));
				colleague.aliasesList.add(node);
				MenuNode headNode = new MenuNode(PrefKeys.FIELD_EXPERTISE, "Expertise");
				colleague.workHistory.add(headNode);
				hasDetails = true;
			}

			if (hasDetails) {
				MenuNode _node = new MenuNode(PrefKeys.KEY_PROFESSIONAL, "About Me");
				colleague.sectionNodes.add(_node);
			}
			// Work Exp
			colleague.relations.clear();
			colleague.projects.clear();
			hasDetails = false;

			// Fallback experience lines run Employer, Title, Roles and Responsibilities, then
			// Dates, a different order from full_profile. Labels and values still match line for
			// line.
			if (profileInfo.containsKey("experience") && profileInfo.get("experience") != null) {

				HashMap<String, Object> expType = (HashMap<String, Object>) profileInfo.get("experience");

				if (expType.containsKey("company")) {

					if (expType.get("company") != null && expType.get("company") instanceof ArrayList) {

						ArrayList<HashMap<String, Object>> expTypeArray2 = (ArrayList<HashMap<String, Object>>) expType.get("company");

						if (expTypeArray2 != null) {

							for (int j = 0; j < expTypeArray2.size(); j++) {

								StringBuffer value = new StringBuffer();
								StringBuffer value1 = new StringBuffer();

								HashMap<String, Object> expType2 = expTypeArray2.get(j);

								if (expType2.get("name") != null) {
									value.append("Employer" + " " + PrefKeys.LINE_BREAK);
									value1.append((String) expType2.get("name"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value.append("Employer" + " " + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}
								// Title
								if (expType2.get("title") != null) {
									value.append("Title" + PrefKeys.LINE_BREAK);
									value1.append((String) expType2.get("title"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value.append("Title" + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}
								// Roles and Responsibilities
								if (expType2.get("description") != null) {
									value.append("Roles and Responsibilities" + PrefKeys.LINE_BREAK);
									value1.append((String) expType2.get("description"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value.append("Roles and Responsibilities" + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}

								if (expType2.get("start_year") != null) {
									value.append("Dates" + PrefKeys.LINE_BREAK);
									value1.append((String) expType2.get("start_year"));
									value1.append(" - ");
									if (expType2.get("end_year") != null) {
										value1.append((String) expType2.get("end_year"));
										value1.append(PrefKeys.LINE_BREAK);
									} else {
										value1.append(PrefKeys.LINE_BREAK);
									}
								} else {
									value.append("Dates" + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}

								MenuNode node = new MenuNode("experienceValue" + j, Utility
										.unescapeHtml2(value1.toString()));
								colleague.relations.add(node);
								MenuNode headNode = new MenuNode("educationTitle" + j, value.toString());
								colleague.projects.add(headNode);
								hasDetails = true;

							}

						}

					} else {

						StringBuffer value = new StringBuffer();
						StringBuffer value1 = new StringBuffer();
						HashMap<String, Object> company = (HashMap<String, Object>) expType.get("company");

						if (company != null) {

							if (company.get("name") != null) {
								value.append("Employer" + " " + PrefKeys.LINE_BREAK);
								value1.append((String) company.get("name"));
								value1.append(PrefKeys.LINE_BREAK);
							} else {
								value.append("Employer" + " " + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}
							// Title
							if (company.get("title") != null) {
								value.append("Title" + PrefKeys.LINE_BREAK);
								value1.append((String) company.get("title"));
								value1.append(PrefKeys.LINE_BREAK);
							} else {
								value.append("Title" + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}
							// Roles and Responsibilities
							if (company.get("description") != null) {
								value.append("Roles and Responsibilities" + PrefKeys.LINE_BREAK);
								value1.append((String) company.get("description"));
								value1.append(PrefKeys.LINE_BREAK);
							} else {
								value.append("Roles and Responsibilities" + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}
							if (company.get("start_year") != null) {
								value.append("Dates" + PrefKeys.LINE_BREAK);
								value1.append((String) company.get("start_year"));
								value1.append(" - ");
								if (company.get("end_year") != null) {
									value1.append((String) company.get("end_year"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value1.append(PrefKeys.LINE_BREAK);
								}
							} else {
								value.append("Dates" + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}

							MenuNode node = new MenuNode("experienceValue" + 0, Utility
									.unescapeHtml2(value1.toString()));
							colleague.relations.add(node);
							MenuNode headNode = new MenuNode("educationTitle" + 0, value.toString());
							colleague.projects.add(headNode);
							hasDetails = true;
						}
					}
				}
			}
			if (hasDetails) {
				MenuNode _node = new MenuNode(PrefKeys.KEY_EXPERIENCE, "Experience");
				colleague.sectionNodes.add(_node);
			}
			// Education
			colleague.educations.clear();
			colleague.references.clear();
			hasDetails = false;

			// Education follows the same map-or-list rule. In this fallback a missing end_year
			// leaves the dates line ending in " - ".
			if (profileInfo.containsKey("education") && profileInfo.get("education") != null) {

				HashMap<String, Object> educationType = (HashMap<String, Object>) profileInfo.get("education");

				if (educationType.containsKey("school")) {

					if (educationType.get("school") != null && educationType.get("school") instanceof ArrayList) {

						ArrayList<HashMap<String, Object>> educationTypeArray2 = (ArrayList<HashMap<String, Object>>) educationType.get("school");

						if (educationTypeArray2 != null) {

							for (int j = 0; j < educationTypeArray2.size(); j++) {

								StringBuffer value = new StringBuffer();
								StringBuffer value1 = new StringBuffer();

								HashMap<String, Object> educationType2 = educationTypeArray2.get(j);

								// School Name
								if (educationType2.get("name") != null) {
									value.append("School/College " + "  " + PrefKeys.LINE_BREAK);
									value1.append((String) educationType2.get("name"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value.append("School/College " + "  " + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}
								// Degree
								if (educationType2.get("degree") != null) {
									value.append("Degree/Diploma" + PrefKeys.LINE_BREAK);
									value1.append((String) educationType2.get("degree"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value.append("Degree/Diploma" + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}
								// Dates
								if (educationType2.get("start_year") != null) {
									value.append("Dates" + PrefKeys.LINE_BREAK);
									value1.append((String) educationType2.get("start_year"));
									value1.append(" - ");
									if (educationType2.get("end_year") != null) {
										value1.append((String) educationType2.get("end_year"));
										value1.append(PrefKeys.LINE_BREAK);
									} else {
										value1.append(PrefKeys.LINE_BREAK);
									}
								} else {
									value.append("Dates" + PrefKeys.LINE_BREAK);
									value1.append("NULL");
									value1.append(PrefKeys.LINE_BREAK);
								}

								MenuNode node = new MenuNode("educationValue" + j, Utility
										.unescapeHtml2(value1.toString()));
								colleague.educations.add(node);
								MenuNode headNode = new MenuNode("educationTitle" + j, value.toString());
								colleague.references.add(headNode);
								hasDetails = true;

							}

						}

					} else {

						StringBuffer value = new StringBuffer();
						StringBuffer value1 = new StringBuffer();

						HashMap<String, Object> school = (HashMap<String, Object>) educationType.get("school");
						if (school != null) {

							if (school.get("name") != null) {
								value.append("School/College " + " " + PrefKeys.LINE_BREAK);
								value1.append((String) school.get("name"));
								value1.append(PrefKeys.LINE_BREAK);
							} else {
								value.append("School/College " + " " + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}

							if (school.get("degree") != null) {
								value.append("Degree/Diploma" + PrefKeys.LINE_BREAK);
								value1.append((String) school.get("degree"));
								value1.append(PrefKeys.LINE_BREAK);
							} else {
								value.append("Degree/Diploma" + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}

							if (school.get("start_year") != null) {
								value.append("Dates" + PrefKeys.LINE_BREAK);
								value1.append((String) school.get("start_year"));
								value1.append(" - ");
								if (school.get("end_year") != null) {
									value1.append((String) school.get("end_year"));
									value1.append(PrefKeys.LINE_BREAK);
								} else {
									value1.append(PrefKeys.LINE_BREAK);
								}
							} else {
								value.append("Dates" + PrefKeys.LINE_BREAK);
								value1.append("NULL");
								value1.append(PrefKeys.LINE_BREAK);
							}

							MenuNode node = new MenuNode("educationValue" + 0, Utility
									.unescapeHtml2(value1.toString()));
							colleague.educations.add(node);
							MenuNode headNode = new MenuNode("educationTitle" + 0, value.toString());
							colleague.references.add(headNode);
							hasDetails = true;
						}
					}
				}
			}
			if (hasDetails) {
				MenuNode _node = new MenuNode(PrefKeys.KEY_EDUCATION, "Education");
				colleague.sectionNodes.add(_node);
			}

			// Personal Details
			colleague.skills.clear();
			colleague.hobbies.clear();
			hasDetails = false;

			// The date of birth comes from nickName, which is set from dob above or kept from an
			// earlier merge.
			if (colleague.nickName != null && colleague.nickName.length() > 0) {
				MenuNode node = new MenuNode(PrefKeys.FIELD_DOB, Utility.unescapeHtml2(colleague.nickName));
				colleague.skills.add(node);
				MenuNode headNode = new MenuNode(PrefKeys.FIELD_DOB, "Date of Birth ");
				colleague.hobbies.add(headNode);
				hasDetails = true;
			}
			if (profileInfo.containsKey("significant_other") && profileInfo.get("significant_other") != null) {

				MenuNode node = new MenuNode(PrefKeys.FIELD_SIGNIFICANT_OTHER_DOB, Utility
						.unescapeHtml2((String) profileInfo.get("significant_other")));
				colleague.skills.add(node);
				MenuNode headNode = new MenuNode(PrefKeys.FIELD_SIGNIFICANT_OTHER_DOB, "Significant Other DOB");
				colleague.hobbies.add(headNode);
				hasDetails = true;
			}
			// Only the first address is looked at, and only if it is tagged WORK. The HOME address
			// is added to urls before the WORK one, so a work address only shows when there is no
			// home address. For example, home "A" and work "B" give urls [HOME A, WORK B], and
			// nothing is added.
			if (colleague.urls != null && colleague.urls.size() > 0) {
				if (colleague.urls.size() > 0) {
					String addr = colleague.urls.get(0).value;

					String type = colleague.urls.get(0).type;
					if (type.equalsIgnoreCase("WORK")) {

						if (addr != null && addr.length() > 0) {

							MenuNode node = new MenuNode(PrefKeys.FIELD_ADDRESS_KNOWN, Utility.unescapeHtml2(addr));
							colleague.skills.add(node);
							MenuNode headNode = new MenuNode(PrefKeys.FIELD_ADDRESS_KNOWN, "Address Known");
							colleague.hobbies.add(headNode);
							hasDetails = true;
						}
					}
				}

			}

			if (hasDetails) {
				MenuNode _node = new MenuNode(PrefKeys.KEY_PERSONAL, "Personal Details");
				colleague.sectionNodes.add(_node);
			}
		}


		// The mention cache is filled only when crdMap exists and does not yet contain this
		// mention name. middleName always starts with "@", so its length check always passes.
		if (colleague.middleName != null && colleague.displayName != null && colleague.middleName.length() > 0
				&& colleague.displayName.length() > 0 && ChatDataManager.crdMap != null
				&& !ChatDataManager.crdMap.contains(colleague.middleName))
			UiUtils.putInCache(colleague.middleName, colleague.displayName, colleague.id, true);
		// Every colleague that gets past the early return for user type "N" ends with rank 2,
		// whichever profile branch ran.
		colleague.rank = 2;

		return colleague;
	}
}
