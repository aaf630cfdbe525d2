/*
 * Turns a tapped link, carried as the data Uri of an Intent, into one launched screen: an in-app
 * activity, the in-app BaseWebView, a custom tab or an external app. handleLink first swaps a
 * cached short link for its resolved form, then tries a fixed sequence of URL tests where the
 * first match wins. Hosts other than the configured domain go through the mention, id and
 * app-scheme branches, then openExternalUrl. Own-domain URLs are routed by path fragment, usually
 * with a Base64-encoded id in the last segment, and fall back to the web view. Construct with a
 * context and intent, then call handleLink; most branches set isNavigatingInApp on a BaseActivity
 * context before starting the activity.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.webkit.URLUtil;

import com.ms.engage.BoolResources;
import com.ms.engage.Engage;
import com.ms.engage.reactactivity.RoosterReactActivity;
import com.ms.engage.ui.AdvancedTaskDetails;
import com.ms.engage.ui.AttachmentDownloadView;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.BaseWebView;
import com.ms.engage.ui.ColleagueProfileView;
import com.ms.engage.ui.CompanyInfoActivity;
import com.ms.engage.ui.DocsListActivity;
import com.ms.engage.ui.FeedDetailsView;
import com.ms.engage.ui.IdeaCampaignDetailActivity;
import com.ms.engage.ui.IdeaDetailView;
import com.ms.engage.ui.LocationDetailsScreen;
import com.ms.engage.ui.MAComposeScreen;
import com.ms.engage.ui.NewReaderPostDetailActivity;
import com.ms.engage.ui.ProjectDetailsView;
import com.ms.engage.ui.ProjectsListView;
import com.ms.engage.ui.QuizActivity;
import com.ms.engage.ui.QuizPlayerList;
import com.ms.engage.ui.SelfProfileView;
import com.ms.engage.ui.SurveyActivity;
import com.ms.engage.ui.ToDoListActivity;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ContextMenuItem;
import unnamed.ErrorLogger;
import unnamed.FeedManager;
import unnamed.LabelSettings;

/**
 * Routes a tapped link to the matching in-app screen, a web view or an external browser.
 */
public final class DeepLinkHandler {

	/**
	 * Tag for the warnings that log the incoming URL and any resolved replacement.
	 */
	private static String logTag = "LWM";

	/**
	 * Launches every screen; when it is a BaseActivity it also gets the isNavigatingInApp flag,
	 * and a FeedDetailsView gets result-returning launches.
	 */
	private Context context;
	private Intent intent;
	/**
	 * Read from the "key" extra; only the profile_info route uses it, to find and rewrite a
	 * matching context menu item.
	 */
	String key;
	/**
	 * Read once at construction and used only by openExternalUrl to choose the custom tab.
	 */
	boolean open_in_app_browser;

	/**
	 * The intent must be non-null because its "key" extra is read here; handleLink later also
	 * needs its data Uri.
	 */
	public DeepLinkHandler(Context ctx, Intent intent) {
		this.context = ctx;
		this.intent = intent;
		this.key = this.intent.getStringExtra("key");
		Context rootActivity = this.context;

		SharedPreferences sharedPreferences = rootActivity.getSharedPreferences(PrefKeys.SETTINGS_PREFS, Context.MODE_PRIVATE);
		// When the preference has never been written, the boolean resource supplies the default.
		open_in_app_browser = sharedPreferences.getBoolean("open_in_app_browser", rootActivity.getResources().getBoolean(BoolResources.openInAppBrowserDefault));

	}

	public boolean handleLink() {
		// A missing data Uri makes this call throw; the trimmed text is the lookup key for the
		// short link cache.
		String url = this.intent.getData().toString().trim();
		Log.w(logTag, "url: " + url);
		// Step 0: Resolve shortlink → resolved link via resolvedLinkMapping cache
		if (ChatDataManager.resolvedLinkMapping.containsKey(url) && !ChatDataManager.resolvedLinkMapping.get(url).isEmpty()) {
			// Remember the last path segment of the short link
			if (url.lastIndexOf('/') != -1) {
				String shortId = url.substring(url.lastIndexOf('/') + 1, url.length());
				ChatDataManager.lastShortLinkId = shortId;
			}
			// From here on every test runs on the resolved link, not the short link that was
			// tapped.
			url = ChatDataManager.resolvedLinkMapping.get(url);
			Log.w(logTag, "replace url: " + url);
		}

		// Step 1: Handle engageschemea://
		if (url.startsWith("engageschemea://")) {
			// The tapped link opens in the in-app web view, with the caller's "title" extra, when
			// present, shown as the header.
			Intent intent = new Intent(context, BaseWebView.class);
			intent.putExtra("url", url);
			if (this.intent.getExtras() != null && this.intent.getExtras().containsKey("title")) {
				intent.putExtra("headertitle", this.intent.getExtras().getString("title"));
			}
			intent.putExtra("url", url);
			if(context instanceof BaseActivity) {
				((BaseActivity) context).isNavigatingInApp = true;
			}
			context.startActivity(intent);
			return true;
		}

		// Step 2: Ensure domain info is available
		if (Engage.domain == null || Engage.domain.trim().length() == 0 || Engage.serverUrl == null
				|| Engage.serverUrl.trim().length() == 0) {
			SharedPreferences domain = context.getSharedPreferences(PrefKeys.DOMAIN_PREFS, Context.MODE_PRIVATE);
			Engage.domain = domain.getString("domain", "");
			Engage.serverUrl = domain.getString("server_url", "");
			PrefKeys.API_BASE_URL = "https://" + Engage.domain + "." + Engage.serverUrl + "/api/";
		}

		// Step 3: mailto / tel links are not handled here
		if (url.startsWith("mailto") || url.startsWith("tel")) {
			// Returning false leaves these schemes to the caller.
			return false;
		}

		// Step 4: Links outside our domain (mentions, app scheme links, external pages)
		if (!isOwnDomainUrl(url)) {

			// ── mention ──
			if (url.trim().toLowerCase().contains("mention")) {
				if (!Engage.isRestrictedUser) {
					String[] parts = url.substring(url.lastIndexOf('/') + 1, url.length()).split("-");
					String mentionId = parts[0];
					if (parts.length > 1 && parts[1].contains(":")) {
						String[] nameParts = parts[1].split(":");
						String projectName = nameParts[0];
						boolean isUserMention = nameParts.length > 1 && nameParts[1].equalsIgnoreCase("true");
						// Example: segment "-x:y" splits into "" and "x:y", so the link is
						// absorbed without opening anything.
						if (mentionId == null || mentionId.isEmpty()) {
							return true;
						}
						if (!isUserMention) {
							Intent intent = new Intent(context, ProjectDetailsView.class);
							intent.putExtra("projectId", mentionId);
							intent.putExtra("projectName", projectName);
							intent.putExtra("FROM_LINK", true);
							if(context instanceof BaseActivity) {
								((BaseActivity) context).isNavigatingInApp = true;
							}
							// From a feed detail screen the project opens with request code 40, so
							// that screen gets a result back.
							if (context instanceof FeedDetailsView) {
								((FeedDetailsView) context).startActivityForResult(intent, 40);
								return true;
							}
							context.startActivity(intent);
							return true;
						}
					}
					openUserProfile(mentionId);
				}
				return true;
			}

			// ── senderId/ ──
			if (url.contains("senderId/")) {
				// The profile id is the text before the first '-' in the last segment. Any failure
				// is logged and the link is still treated as handled.
				try {
					openUserProfile(url.substring(url.lastIndexOf('/') + 1, url.length()).split("-")[0]);
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
				return true;
			}

			// ── projectId/ ──
			if (url.contains("projectId/")) {
				if (!Engage.isRestrictedUser) {
					// This id is used raw, not Base64-decoded. If it equals the company network
					// id, the company info screen opens instead of the project screen.
					String projectId = url.substring(url.lastIndexOf('/') + 1, url.length());
					if (projectId != null && !projectId.isEmpty()) {
						Intent intent;
						if (LabelSettings.companyNetworkId != null && !LabelSettings.companyNetworkId.isEmpty()
								&& LabelSettings.companyNetworkId.equals(projectId)) {
							intent = new Intent(context, CompanyInfoActivity.class);
							intent.putExtra("from_side_navigation", false);
						} else {
							intent = new Intent(context, ProjectDetailsView.class);
							intent.putExtra("projectId", projectId);
							intent.putExtra("FROM_LINK", true);
						}
						if(context instanceof BaseActivity) {
							((BaseActivity) context).isNavigatingInApp = true;
						}
						if (context instanceof FeedDetailsView) {
							((FeedDetailsView) context).startActivityForResult(intent, 40);
						} else {
							context.startActivity(intent);
						}
					}
				}
				return true;
			}

			// ── recipientId/ ──
			if (url.contains("recipientId/")) {
				// Parsed like senderId: the text before the first '-' in the last segment is the
				// profile id.
				openUserProfile(url.substring(url.lastIndexOf('/') + 1, url.length()).split("-")[0]);
				return true;
			}

			// ── quizSurveyAudience/ ──
			if (url.contains("quizSurveyAudience/")) {
				// Example: segment "77-12" gives feed "77" and audience count "12". A segment
				// without '-', or a feed that FeedManager does not return, throws here.
				String[] parts = url.substring(url.lastIndexOf('/') + 1, url.length()).split("-");
				String feedID = parts[0];
				Intent intent = new Intent(context, QuizPlayerList.class);
				intent.putExtra("feedID", feedID);
				FeedManager.getInstance();
				intent.putExtra("category", FeedManager.getFeed(feedID).category);
				intent.putExtra("quizSurveyAudience", true);
				intent.putExtra("quizSurveyAudienceCount", parts[1]);
				if(context instanceof BaseActivity) {
					((BaseActivity) context).isNavigatingInApp = true;
				}
				context.startActivity(intent);
				return true;
			}

			// ── exampleapp://project or exampleapp://group ──
			if (url.toLowerCase().contains("exampleapp://project") || url.toLowerCase().contains("exampleapp://group")) {
				String projectId = url.substring(url.lastIndexOf('=') + 1, url.length());
				if (projectId != null && !projectId.isEmpty()) {
					Intent intent;
					if (LabelSettings.companyNetworkId != null && !LabelSettings.companyNetworkId.isEmpty()
							&& LabelSettings.companyNetworkId.equals(projectId)) {
						intent = new Intent(context, CompanyInfoActivity.class);
						intent.putExtra("from_side_navigation", false);
					} else {
						intent = new Intent(context, ProjectDetailsView.class);
						intent.putExtra("projectId", projectId);
						intent.putExtra("FROM_LINK", true);
					}
					if(context instanceof BaseActivity) {
						((BaseActivity) context).isNavigatingInApp = true;
					}
					context.startActivity(intent);
				}
				return true;
			}

			// ── exampleapp://profile ──
			if (url.toLowerCase().contains("exampleapp://profile")) {
				// The id after the last '=' opens the self profile when it equals the signed-in
				// user's felixId, otherwise a colleague profile. For restricted users nothing
				// opens, but true is still returned.
				String felixId = url.substring(url.lastIndexOf('=') + 1, url.length());
				Intent i = null;
				if (felixId.equals(Engage.felixId)) {
					if(!Engage.isRestrictedUser) {
						i = new Intent(context, SelfProfileView.class);
					}
				} else {
					if(!Engage.isRestrictedUser) {
						i = new Intent(context, ColleagueProfileView.class);
					}
				}

				if (i != null) {
					i.putExtra("felixId", felixId);
					i.putExtra("FROM_LINK", true);
					i.putExtra("following", "");
					i.putExtra("currentTabNumber", 1);
					if(context instanceof BaseActivity) {
						((BaseActivity) context).isNavigatingInApp = true;
					}
					context.startActivity(i);
				}
				return true;
			}

			// External URL
			if (url != null && url.length() != 0) {
				// openExternalUrl always returns true, so every other non-empty foreign link
				// counts as handled.
				return openExternalUrl(url);
			}
			return false;
		}

		// Step 5: Route by URL path pattern

		// ── /mlink/feed/ ──
		if (url.trim().contains("/mlink/feed/".trim().toLowerCase())) {
			if (url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
			String feedId = url.substring(url.lastIndexOf('/') + 1, url.length());
			feedId = decodeBase64(feedId);
			Intent intent = new Intent(context, FeedDetailsView.class);
			intent.putExtra("feedId", feedId);
			intent.putExtra("FROM_LINK", true);
			if(context instanceof BaseActivity) {
				((BaseActivity) context).isNavigatingInApp = true;
			}
			context.startActivity(intent);
			return true;
		}

		// ── /mlink/quiz/ ──
		if (url.trim().contains("/mlink/quiz/".trim().toLowerCase())) {
			if (url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
			String quizId = url.substring(url.lastIndexOf('/') + 1, url.length());
			// The quiz screen receives the decoded id and an empty quizFeedID.
			quizId = decodeBase64(quizId);
			Intent intent = new Intent(context, QuizActivity.class);
			intent.putExtra("quizID", quizId);
			intent.putExtra("FROM_LINK", true);
			intent.putExtra("quizFeedID", "");
			if(context instanceof BaseActivity) {
				((BaseActivity) context).isNavigatingInApp = true;
			}
			context.startActivity(intent);
			return true;
		}

		// ── /mlink/survey/ ──
		if (url.trim().contains("/mlink/survey/".trim().toLowerCase())) {
			if (url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
			String surveyID = url.substring(url.lastIndexOf('/') + 1, url.length());
			// Same handling as the quiz route, but the decoded id goes to the survey screen.
			surveyID = decodeBase64(surveyID);
			Intent intent = new Intent(context, SurveyActivity.class);
			intent.putExtra("surveyID", surveyID);
			intent.putExtra("FROM_LINK", true);
			intent.putExtra("quizFeedID", "");
			if(context instanceof BaseActivity) {
				((BaseActivity) context).isNavigatingInApp = true;
			}
			context.startActivity(intent);
			return true;
		}

		// ── mlink/task/ ──
		if (url.trim().contains("mlink/task/".trim().toLowerCase())) {
			if (url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
			String taskID = url.substring(url.lastIndexOf('/') + 1, url.length());
			taskID = decodeBase64(taskID);
			Intent intent = new Intent(context, AdvancedTaskDetails.class);
			intent.putExtra("task_id", taskID);
			intent.putExtra("FROM_LINK", true);
			if(context instanceof BaseActivity) {
				((BaseActivity) context).isNavigatingInApp = true;
			}
			context.startActivity(intent);
			return true;
		}

		// ── /mlink/post/ ──
		if (url.trim().contains("/mlink/post/".trim().toLowerCase())) {
			if (url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
			String id = url.substring(url.lastIndexOf('/') + 1, url.length());
			id = decodeBase64(id);
			Intent intent = new Intent(context, NewReaderPostDetailActivity.class);
			intent.putExtra("id", id);
			// Posts, wikis and site pages share one reader screen; post_type "P", "W" or "C" tells
			// them apart.
			intent.putExtra("post_type", "P");
			intent.putExtra("showHeaderBar", true);
			if(context instanceof BaseActivity) {
				((BaseActivity) context).isNavigatingInApp = true;
			}
			context.startActivity(intent);
			return true;
		}

		// ── /mlink/wiki/ ──
		if (url.trim().contains("/mlink/wiki/".trim().toLowerCase())) {
			if (url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
			String id = url.substring(url.lastIndexOf('/') + 1, url.length());
			id = decodeBase64(id);
			Intent intent = new Intent(context, NewReaderPostDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("post_type", "W");
			intent.putExtra("showHeaderBar", true);
			intent.putExtra("feed_id", "");
			if(context instanceof BaseActivity) {
				((BaseActivity) context).isNavigatingInApp = true;
			}
			context.startActivity(intent);
			return true;
		}

		// ── /mlink/site_page/ ──
		if (url.trim().contains("/mlink/site_page/".trim().toLowerCase())) {
			if (url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
			String id = url.substring(url.lastIndexOf('/') + 1, url.length());
			id = decodeBase64(id);
			Intent intent = new Intent(context, NewReaderPostDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("post_type", "C");
			intent.putExtra("showHeaderBar", true);
			if(context instanceof BaseActivity) {
				((BaseActivity) context).isNavigatingInApp = true;
			}
			context.startActivity(intent);
			return true;
		}

		// ── /mlink/event/ ──
		if (url.trim().contains("/mlink/event/".trim().toLowerCase())) {
			// Starts in a new task. The "url" extra gets the URL with its query already removed.
			Intent intent = new Intent(context, RoosterReactActivity.class);
			if (url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
			String eventID = url.substring(url.lastIndexOf('/') + 1, url.length());
			eventID = decodeBase64(eventID);
			intent.putExtra("url", url);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("eventID", eventID);
			intent.putExtra("screenType", "showeventdetails");
			intent.putExtra("OrganizerName", "");
			if(context instanceof BaseActivity) {
				((BaseActivity) context).isNavigatingInApp = true;
			}
			context.startActivity(intent);
			return true;
		}

		// ── /mlink/idea/ ──
		if (url.trim().contains("/mlink/idea/".trim().toLowerCase())) {
			if (url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
			String id = url.substring(url.lastIndexOf('/') + 1, url.length());
			id = decodeBase64(id);

			Intent intent;
			// In ideas mode 1 the dedicated idea screen opens; in any other mode the decoded id is
			// treated as a feed id.
			if (Utility.getIdeasMode(context) == 1) {
				intent = new Intent(context, IdeaDetailView.class);
				intent.putExtra("id", id);
			} else {
				intent = new Intent(context, FeedDetailsView.class);
				intent.putExtra("feedId", id);
				intent.putExtra("FROM_LINK", true);
			}
			if(context instanceof BaseActivity){
				((BaseActivity) context).isNavigatingInApp = true;
			}
			context.startActivity(intent);
			return true;
		}

		// ── /mlink/idea_session/ ──
		if (url.trim().contains("/mlink/idea_session/".trim().toLowerCase())) {
			if (url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
			String id = url.substring(url.lastIndexOf('/') + 1, url.length());
			id = decodeBase64(id);

			Intent intent;
			// Same mode test as the idea route, choosing between the campaign screen and the feed
			// screen.
			if (Utility.getIdeasMode(context) == 1) {
				intent = new Intent(context, IdeaCampaignDetailActivity.class);
				intent.putExtra("id", id);
			} else {
				intent = new Intent(context, FeedDetailsView.class);
				intent.putExtra("feedId", id);
				intent.putExtra("FROM_LINK", true);
			}
			if(context instanceof BaseActivity) {
				((BaseActivity) context).isNavigatingInApp = true;
			}
			context.startActivity(intent);
			return true;
		}

		// ── teams/group/ or mlink/group ──
		if (url.contains("teams/group/") || url.contains("mlink/group")) {
			// null means "no id at all" and opens the group list; "" means "id could not be read"
			// and opens the web view.
			String project_id = null;
			if (url.contains("teams/group/")) {
				// The teams form takes the project_id query parameter; when it is absent the value
				// stays null.
				project_id = Utility.parseQueryParameters(url).get("project_id");
			} else {
				if (url.contains("?")) {
					url = url.substring(0, url.indexOf("?"));
				}
				// A raw "=id" tail wins, except when the URL ends in '=', which is Base64 padding.
				// Example: ".../mlink/group/NDI=" decodes to "42", which parses as a number and
				// opens project "42".
				if (url.contains("=") && !url.endsWith("=")) {
					project_id = url.substring(url.lastIndexOf('=') + 1, url.length());
				} else {
					project_id = url.substring(url.lastIndexOf('/') + 1, url.length());
					project_id = decodeBase64(project_id);
					try {
						// Only a numeric id is accepted; a segment that decodes to non-digits
						// becomes "" and so opens in the web view.
						Long.parseLong(project_id);
					} catch (Exception e) {
						project_id = "";
					}
				}
			}

			if (project_id == null) {
				Intent intent = new Intent(context, ProjectsListView.class);
				intent.putExtra("FROM_LINK", true);
				intent.putExtra("whichTeam", "GRP");
				if(context instanceof BaseActivity){
					((BaseActivity) context).isNavigatingInApp = true;
				}
				context.startActivity(intent);
				return true;
			} else if (!project_id.isEmpty()) {
				Intent intent = new Intent(context, ProjectDetailsView.class);
				intent.putExtra("projectId", project_id);
				intent.putExtra("FROM_LINK", true);
				if(context instanceof BaseActivity){
					((BaseActivity) context).isNavigatingInApp = true;
				}
				context.startActivity(intent);
				return true;
			} else if (url != null && url.length() != 0) {
				openInWebView(url);
				return true;
			}
			return false;
		}

		// ── teams/project_teams/ or mlink/project ──
		if (url.contains("teams/project_teams/profile_view?project_id=") || url.contains("mlink/project")) {
			String project_id = null;
			if (url.contains("teams/project_teams/profile_view?project_id=")) {
				project_id = Utility.parseQueryParameters(url).get("project_id");
			} else {
				if (url.contains("?")) {
					url = url.substring(0, url.indexOf("?"));
				}
				if (url.contains("=") && !url.endsWith("=")) {
					project_id = url.substring(url.lastIndexOf('=') + 1, url.length());
				} else {
					project_id = url.substring(url.lastIndexOf('/') + 1, url.length());
					project_id = decodeBase64(project_id);
					try {
						Long.parseLong(project_id);
					} catch (Exception e) {
						project_id = "";
					}
				}
			}

			if (project_id == null) {
				Intent intent = new Intent(context, ProjectsListView.class);
				intent.putExtra("FROM_LINK", true);
				intent.putExtra("whichTeam", "PRJ");
				if(context instanceof BaseActivity){
					((BaseActivity) context).isNavigatingInApp = true;
				}
				context.startActivity(intent);
				return true;
			} else if (!project_id.isEmpty()) {
				Intent intent = new Intent(context, ProjectDetailsView.class);
				intent.putExtra("projectId", project_id);
				intent.putExtra("FROM_LINK", true);
				if(context instanceof BaseActivity){
					((BaseActivity) context).isNavigatingInApp = true;
				}
				context.startActivity(intent);
				return true;
			} else if (url != null && url.length() != 0) {
				openInWebView(url);
				return true;
			}
			return false;
		}

		// ── teams/department/ or mlink/department ──
		if (url.contains("teams/department/") || url.contains("mlink/department")) {
			String project_id = null;
			if (url.contains("teams/department/")) {
				project_id = Utility.parseQueryParameters(url).get("project_id");
			} else {
				if (url.contains("?")) {
					url = url.substring(0, url.indexOf("?"));
				}
				if (url.contains("=") && !url.endsWith("=")) {
					project_id = url.substring(url.lastIndexOf('=') + 1, url.length());
				} else {
					project_id = url.substring(url.lastIndexOf('/') + 1, url.length());
					project_id = decodeBase64(project_id);
					try {
						Long.parseLong(project_id);
					} catch (Exception e) {
						project_id = "";
					}
				}
			}

			if (project_id == null) {
				Intent intent = new Intent(context, ProjectsListView.class);
				intent.putExtra("FROM_LINK", true);
				intent.putExtra("whichTeam", "DEP");
				if(context instanceof BaseActivity){
					((BaseActivity) context).isNavigatingInApp = true;
				}
				context.startActivity(intent);
				return true;
			} else if (!project_id.isEmpty()) {
				Intent intent = new Intent(context, ProjectDetailsView.class);
				intent.putExtra("projectId", project_id);
				intent.putExtra("FROM_LINK", true);
				if(context instanceof BaseActivity){
					((BaseActivity) context).isNavigatingInApp = true;
				}
				context.startActivity(intent);
				return true;
			} else if (url != null && url.length() != 0) {
				openInWebView(url);
				return true;
			}
			return false;
		}

		// ── /mlink/form/ ──
		if (url.contains("/mlink/form/".toLowerCase())) {
			if (url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
			String id = url.substring(url.lastIndexOf('/') + 1, url.length());
			id = decodeBase64(id);
			String fUrl = "https://" + Engage.domain + "." + Engage.serverUrl + "/mobile/forms/" + id;
			Intent intent = new Intent(context, BaseWebView.class);
			intent.putExtra("url", fUrl);
			intent.putExtra("FROM_LINK", true);
			// A null forms title becomes "" so the header extra is always a string.
			String header = Utility.getFormsTitle(context);
			if (header == null) {
				header = "";
			}
			intent.putExtra("headertitle", header);
			intent.putExtra("showHeaderBar", true);
			if(context instanceof BaseActivity) {
				((BaseActivity) context).isNavigatingInApp = true;
			}
			context.startActivity(intent);
			return true;
		}

		// ── /mlink/user/ ──
		if (url.trim().contains("/mlink/user/".trim().toLowerCase())) {
			if (url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
			String feedId = url.substring(url.lastIndexOf('/') + 1, url.length());
			feedId = decodeBase64(feedId);
			Intent i = null;
			// The decoded id picks the self or colleague profile by comparing with the signed-in
			// felixId.
			if (feedId.equals(Engage.felixId)) {
				if(!Engage.isRestrictedUser) {
					i = new Intent(context, SelfProfileView.class);
				}
			} else {
				if(!Engage.isRestrictedUser) {
					i = new Intent(context, ColleagueProfileView.class);
				}
			}

			if (i != null) {
				i.putExtra("felixId", feedId);
				i.putExtra("FROM_LINK", true);
				i.putExtra("following", "");
				i.putExtra("currentTabNumber", 1);
				if(context instanceof BaseActivity) {
					((BaseActivity) context).isNavigatingInApp = true;
				}
				context.startActivity(i);
			}
			return true;
		}

		// ── /user/profile/profile_info/ ──
		if (url.contains("/user/profile/profile_info/".toLowerCase())) {
			if (url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
			// Unlike the mlink routes, this id is the raw last path segment, not Base64.
			String feedId = url.substring(url.lastIndexOf('/') + 1, url.length());
			Intent i = null;
			Class clazz = null;
			if (feedId.equals(Engage.felixId)) {
				if(!Engage.isRestrictedUser) {
					i = new Intent(context, SelfProfileView.class);
					clazz = SelfProfileView.class;
				}
			} else {
				if(!Engage.isRestrictedUser) {
					i = new Intent(context, ColleagueProfileView.class);
					clazz = ColleagueProfileView.class;
				}
			}
			// If the launching intent named a context menu item with this key, its url is pointed
			// at this profile. The old-to-new pair is stored so step 0 resolves the old link
			// later. Example: ".../profile/old" becomes ".../profile/9". The item's target becomes
			// the chosen profile class, which is null for restricted users.
			if (key != null && !key.isEmpty()) {
				ContextMenuItem contextMenuItem = Utility.findMenuItemByKey(key);
				if (contextMenuItem != null) {
					if (contextMenuItem.key.equalsIgnoreCase(key)) {
						String existingUrl = contextMenuItem.extras.getString("url");
						String updateUrl = existingUrl.split("/profile/")[0] + "/profile/" + feedId;
						ChatDataManager.resolvedLinkMapping.put(existingUrl, updateUrl);
						contextMenuItem.extras.putString("url", updateUrl);
						contextMenuItem.targetClass = clazz;
						contextMenuItem.extras.putBoolean("FROM_LINK", true);
						contextMenuItem.extras.putString("ID_FROM_LINK", feedId);
					}
				}
			}

			if (i != null) {
				i.putExtra("felixId", feedId);
				i.putExtra("FROM_LINK", true);
				i.putExtra("following", "");
				i.putExtra("currentTabNumber", 1);
				if(context instanceof BaseActivity) {
					((BaseActivity) context).isNavigatingInApp = true;
				}
				context.startActivity(i);
			}
			return true;
		}

		// ── mlink/file/ ──
		if (url.contains("mlink/file/".toLowerCase())) {
			if (url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
			String doc_id = url.substring(url.lastIndexOf('/') + 1, url.length());
			// The decoded id goes to the attachment download screen.
			doc_id = decodeBase64(doc_id);

			Intent intent = new Intent(context, AttachmentDownloadView.class);
			intent.putExtra("doc_id", doc_id);
			intent.putExtra("FROM_LINK", true);
			if(context instanceof BaseActivity) {
				((BaseActivity) context).isNavigatingInApp = true;
			}
			context.startActivity(intent);
			return true;
		}

		// ── mlink/folder/ ──
		if (url.contains("mlink/folder/".toLowerCase())) {
			if (url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
			String doc_id = url.substring(url.lastIndexOf('/') + 1, url.length());
			// The decoded id opens a documents list screen, with its header shown.
			doc_id = decodeBase64(doc_id);

			Intent n = new Intent(context, DocsListActivity.class);
			n.putExtra("intentDocId", doc_id);
			n.putExtra("FROM_LINK", true);
			n.putExtra("showHeader", true);
			if(context instanceof BaseActivity){
				((BaseActivity) context).isNavigatingInApp = true;
			}
			context.startActivity(n);
			return true;
		}

		// ── /user/todos/shared_box ──
		if (url.contains("/user/todos/shared_box".toLowerCase())) {
			String userID = "";
			if (url.contains("?")) {
				HashMap<String, String> params = Utility.getQueryParams(url);
				if (params.containsKey("user_id")) {
					userID = params.get("user_id");
				}
			}
			Intent intent = new Intent(context, ToDoListActivity.class);
			if(userID != null && !userID.isEmpty()) {
				intent.putExtra("user_id", userID);
			}
			if(context instanceof BaseActivity){
				((BaseActivity) context).isNavigatingInApp = true;	
			}
			context.startActivity(intent);
			return true;
		}

		// ── /user/todos ──
		if (url.contains("/user/todos".toLowerCase())) {
			int priority = -1;
			if (url.contains("?")) {
				HashMap<String, String> params = Utility.getQueryParams(url);
				if (params.containsKey("priority")) {
					// A non-numeric priority throws NumberFormatException; -1 means no priority
					// extra is sent.
					priority = Integer.parseInt(params.get("priority"));
				}
			}
			Intent intent = new Intent(context, ToDoListActivity.class);
			if (priority != -1) {
				intent.putExtra("priority", priority);
			}
			intent.putExtra("FROM_LINK", true);
			if(context instanceof BaseActivity){
				((BaseActivity) context).isNavigatingInApp = true;
			}
			context.startActivity(intent);
			return true;
		}

		// ── /open_chat?user_id ──
		if (url.contains("/open_chat?user_id".toLowerCase())) {
			String userID = "";
			if (url.contains("?")) {
				HashMap<String, String> params = Utility.getQueryParams(url);
				if (params.containsKey("user_id")) {
					userID = params.get("user_id");
				}
			}

			if (userID != null && !userID.isEmpty()) {
				Intent i = new Intent(context, MAComposeScreen.class);
				// When the cached colleague has a conversation id that ChatDataManager does not
				// yet know, a conversation is created, named with the current user and the
				// colleague, before its id is passed on. Otherwise the compose screen opens with
				// only the colleague id.
				Colleague co = ColleagueCache.getColleague(userID);
				if (co != null && co.conversationId != null && co.conversationId.trim().length() != 0) {
					if (ChatDataManager.findConversation(co.conversationId) == null) {
						ChatDataManager.getInstance();
						ChatDataManager.createConversation(co.conversationId,
								new String[]{Utility.getCurrentUserName(context), co.displayName});
					}
					i.putExtra("conv_id", co.conversationId);
				}
				i.putExtra("colleague_felix_id", userID);
				i.putExtra("isNewConversation", false);
				i.putExtra("fromInfo", true);
				if(context instanceof BaseActivity) {
					((BaseActivity) context).isNavigatingInApp = true;
				}
				context.startActivity(i);
				return true;
			}
			return false;
		}

		// ── /pulse/user/files/document_viewer ──
		if (url.contains("/pulse/user/files/document_viewer".toLowerCase())) {
			String version = "";
			String doc_id = "";
			if (url.contains("?")) {
				HashMap<String, String> params = Utility.getQueryParams(url);
				if (params.containsKey("file_version_no")) {
					version = params.get("file_version_no");
				}
				if (params.containsKey("doc_id")) {
					doc_id = params.get("doc_id");
				}
			}

			// Only a link with a file version opens the versioned attachment view, which receives
			// the full URL; otherwise false lets the caller handle it.
			if (version != null && !version.isEmpty()) {
				Intent i = new Intent(context, AttachmentDownloadView.class);
				i.putExtra("from_updated_version", true);
				i.putExtra("version_url", url);
				i.putExtra("doc_id", doc_id);
				i.putExtra("FROM_LINK", true);
				i.putExtra("FROM_LINK", true);
				if(context instanceof BaseActivity) {
					((BaseActivity) context).isNavigatingInApp = true;
				}
				context.startActivity(i);
				return true;
			}
			return false;
		}

		// ── mlink/office_location/ ──
		if (url.trim().contains("mlink/office_location/".trim().toLowerCase())) {
			if (url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
			// The decoded id opens the location detail screen with an empty name.
			String oLocationID = url.substring(url.lastIndexOf('/') + 1, url.length());
			oLocationID = decodeBase64(oLocationID);
			Intent i = new Intent(context, LocationDetailsScreen.class);
			i.putExtra("locationID", oLocationID);
			i.putExtra("name", "");
			if(context instanceof BaseActivity){
				((BaseActivity) context).isNavigatingInApp = true;
			}
			context.startActivity(i);
			return true;
		}

		// ── Fallback: open in WebView ──
		if (url != null && url.length() != 0) {
			// Any own-domain URL that matched no route opens in the in-app web view.
			openInWebView(url);
			return true;
		}

		return false;
	}

	/**
	 * Opens a URL outside our domain:
	 * - when the openLinksInWebView resource flag is set → in-app BaseWebView
	 * - else if the user preference is on → custom tab
	 * - else → downloadable URLs via Utility, others with the system browser;
	 *   on any failure the in-app BaseWebView is used
	 */
	private boolean openExternalUrl(String url) {
		// Always returns true. The system-browser launch uses the current BaseActivity reference,
		// not the context. Any exception, such as no app for the intent or a missing current
		// activity, falls back to the in-app web view. guessUrl supplies a scheme when the text
		// has none.
		if (context.getResources().getBoolean(BoolResources.openLinksInWebView)) {
			openInWebView(url);
		} else if (open_in_app_browser && context instanceof BaseActivity) {
			// The custom tab is used only when the context is a BaseActivity; other contexts
			// use the branch below.
			UiUtils.openCustomTab((BaseActivity) context, url);
		} else {
			try {
				if (Utility.isDownloadableUrl(url)) {
					Utility.openDownloadableUrl(url, context);
				} else {
					String validURL = URLUtil.guessUrl(url.trim());
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(validURL));
					BaseActivity.getCurrentActivityRef().get().isNavigatingInApp = true;
					BaseActivity.getCurrentActivityRef().get().startActivity(intent);
				}
			} catch (Exception e) {
				openInWebView(url);
			}
		}
		return true;
	}

	/**
	 * Matches the host against "domain.server", ignoring case, either exactly or as a subdomain.
	 * Example: with "team.host.com", "a.team.host.com" matches but "xteam.host.com" does not,
	 * because the suffix must start with a dot. A URL without a scheme has no host, so it is
	 * parsed again after guessUrl. Both Engage fields must be non-null.
	 */
	private static boolean isOwnDomainUrl(String url) {
		String domainHost = (Engage.domain.trim() + "." + Engage.serverUrl.trim()).trim().toLowerCase();
		String host = Uri.parse(url.trim()).getHost();
		if (host == null) {
			host = Uri.parse(URLUtil.guessUrl(url.trim())).getHost();
		}
		if (host == null) {
			return false;
		}
		host = host.toLowerCase();
		return host.equals(domainHost) || host.endsWith("." + domainHost);
	}

	/**
	 * Opens the URL with an empty header title and the header bar shown.
	 */
	private void openInWebView(String url) {
		Intent i = new Intent(context, BaseWebView.class);
		i.putExtra("url", url);
		i.putExtra("headertitle", "");
		i.putExtra("showHeaderBar", true);
		if (context instanceof BaseActivity) {
			((BaseActivity) context).isNavigatingInApp = true;
		}
		context.startActivity(i);
	}

	/**
	 * Invalid Base64 is logged and the input comes back unchanged, so callers receive the raw
	 * segment instead of an exception.
	 */
	private static String decodeBase64(String enc) {
		try {
			byte[] data = Base64.decode(enc, Base64.DEFAULT);
			enc = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			ErrorLogger.log(e);
		} catch (IllegalArgumentException ex) {
			ErrorLogger.log(ex);
		}

		return enc;
	}

	/**
	 * Feeds are initialised first. The profile intent carries FROM_LINK false, unlike the profile
	 * routes inside handleLink. Restricted users get no screen.
	 */
	private void openUserProfile(String feedId) {
		ChatDataManager.getInstance();
		ChatDataManager.initFeedsIfNeeded();
		Intent i = null;
		if (feedId.equals(Engage.felixId)) {
			if(!Engage.isRestrictedUser) {
				i = new Intent(context, SelfProfileView.class);
			}
		} else {
			if(!Engage.isRestrictedUser) {
				i = new Intent(context, ColleagueProfileView.class);
			}
		}

		if (i != null) {
			i.putExtra("FROM_LINK", false);
			i.putExtra("felixId", feedId);
			i.putExtra("following", "");
			i.putExtra("currentTabNumber", 1);
			if(context instanceof BaseActivity) {
				((BaseActivity) context).isNavigatingInApp = true;
			}
			context.startActivity(i);
		}
	}

	/**
	 * Builds and launches the same profile intent as openUserProfile, with the same
	 * restricted-user rule.
	 */
	private void openUserProfileDirect(String feedId) {
		ChatDataManager.getInstance();
		ChatDataManager.initFeedsIfNeeded();
		Intent i = null;
		if (feedId.equals(Engage.felixId)) {
			if(!Engage.isRestrictedUser) {
				i = new Intent(context, SelfProfileView.class);
			}
		} else {
			if(!Engage.isRestrictedUser) {
				i = new Intent(context, ColleagueProfileView.class);
			}
		}

		if (i != null) {
			i.putExtra("FROM_LINK", false);
			i.putExtra("felixId", feedId);
			i.putExtra("following", "");
			i.putExtra("currentTabNumber", 1);
			if(context instanceof BaseActivity) {
				((BaseActivity) context).isNavigatingInApp = true;
			}
			context.startActivity(i);
		}
	}

}
