/*
 * Routes an incoming deep-link URL to the screen it names. setNotificationCounts reads the launch
 * intent's data string and its "key" extra. It picks a branch by a case-insensitive substring
 * match on the link type and takes the id after an equals sign. When the stored "last_logged_in"
 * flag is false, it starts the target screen with link extras plus the launch-intent extras and
 * finishes. When the flag is true, it hands the URL and id to startLoginActivity instead. For
 * profile and project links, a non-empty "key" also rewrites the matching TabSpec's url, target
 * class and link extras; form links and unmatched URLs leave this activity open.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import java.lang.ref.WeakReference;

import unnamed.TabSpec;

public class MAIntentChooserActivity extends EngageBaseActivity {
	Intent launchIntent, targetIntent;
	
	/**
	 * linkUrl and linkId are set during routing and read again by startLoginActivity, so they must
	 * be filled before the login path runs.
	 */
	String linkUrl, linkId, linkKey;
	/**
	 * Used as the Context for every target Intent; it is set in onCreate before the delayed work
	 * is posted.
	 */
	WeakReference<MAIntentChooserActivity> activityRef;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.intent_chooser_layout);
		activityRef = new WeakReference<MAIntentChooserActivity>(MAIntentChooserActivity.this);
		// Work is deferred to an IntentChooserRunnable posted on uiHandler after 1000 ms, while
		// the chooser layout is shown.
		uiHandler.postDelayed(new IntentChooserRunnable(this), 1000);
	}

	final void setNotificationCounts() {
		launchIntent = getIntent();
		linkUrl = launchIntent.getDataString();

		linkKey = launchIntent.getStringExtra("key");

		SharedPreferences pref = getSharedPreferences(PrefKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Read as signedOut, so the default of true when the key is absent sends every branch that
		// checks it to the login screen.
		boolean signedOut = pref.getBoolean("last_logged_in", true);

		// Without a data string nothing is routed and the activity stays open.
		if (linkUrl != null) {
			// Matching uses contains on the lower-cased URL, so the type may appear anywhere and
			// in any case; branches are tried in order and only the first hit runs.
			if (linkUrl.toLowerCase().contains("exampleapp://profile")) {
				linkId = linkUrl.substring(linkUrl.lastIndexOf('=') + 1, linkUrl.length());

				if(!signedOut) {
					Class<?> clz = null;

					// Their own id opens SelfProfileView and any other id opens
					// ColleagueProfileView; when profile links are disabled neither is chosen,
					// targetIntent is not assigned here and clz stays null.
					if (linkId.equals(Engage.userId)) {
						if (!Engage.profileLinksDisabled) {
							targetIntent = new Intent(activityRef.get(), SelfProfileView.class);
							clz = SelfProfileView.class;
						}
					}
					else {
						if (!Engage.profileLinksDisabled) {
							targetIntent = new Intent(activityRef.get(), ColleagueProfileView.class);
							clz = ColleagueProfileView.class;
						}
					}
					// The tab entry whose name matches "key" is pointed at this profile. Its url
					// keeps the part before "/profile/" and gets the new id, so "base/profile/7"
					// becomes "base/profile/42". Without "/profile/", split returns the whole url
					// and "/profile/42" is appended. clz, possibly null, becomes its target class.
					if(linkKey != null && !linkKey.isEmpty()) {
						TabSpec item = Utility.findItemByName(linkKey);
						if(item != null) {
							if(item.title.equalsIgnoreCase(linkKey)) {
								String url = item.extras.getString("url");

								url = url.split("/profile/")[0] +"/profile/"+linkId;
								item.extras.putString("url", url);

								item.targetClass = clz;

								item.extras.putBoolean("FROM_LINK", true);
								item.extras.putString("ID_FROM_LINK", linkId);
							}
						}
					}
					// putExtras runs last, so launch-intent extras with the same keys replace
					// FROM_LINK and ID_FROM_LINK set just above.
					if (launchIntent != null && targetIntent != null) {
						targetIntent.putExtra("FROM_LINK", true);
						targetIntent.putExtra("ID_FROM_LINK", linkId);

						targetIntent.putExtras(launchIntent);
						startActivity(targetIntent);
						isNavigatingAway = true;
						// Finishing after startActivity removes this chooser from the back stack.
						finish();
					}
				} else {
					startLoginActivity(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				}
			} else if (linkUrl.toLowerCase().contains("exampleapp://project")||linkUrl.toLowerCase().contains("exampleapp://group")) {
				linkId = linkUrl.substring(
						linkUrl.lastIndexOf('=') + 1, linkUrl.length());
				// Unlike profile links, the tab entry is rewritten before the sign-in check, so it
				// changes even when the user is sent to login; the "/project/" splice works like
				// the profile one.
				if(linkKey != null && !linkKey.isEmpty()) {
					TabSpec item = Utility.findItemByName(linkKey);
					if(item != null) {
						if(item.title.equalsIgnoreCase(linkKey)) {

							String projectUrl = item.extras.getString("url");
							projectUrl = projectUrl.split("/project/")[0] + "/project/"+linkId;
							item.extras.putString("url", projectUrl);

							item.targetClass = ProjectDetailsView.class;

							item.extras.putBoolean("FROM_LINK", true);
							item.extras.putString("ID_FROM_LINK", linkId);
						}
					}
				}
				if(signedOut) {
					startLoginActivity(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				} else {
					targetIntent = new Intent(activityRef.get(),ProjectDetailsView.class);
					if (launchIntent != null) {
						targetIntent.putExtra("FROM_LINK", true);
						targetIntent.putExtra("ID_FROM_LINK", linkId);
						targetIntent.putExtras(launchIntent);
						startActivity(targetIntent);
						isNavigatingAway = true;
						finish();
					}
				}
			} else if (linkUrl.toLowerCase().contains("exampleapp://form")) {
				// Form links are not handled here.
			} else if (linkUrl.toLowerCase().contains("exampleapp://wiki")) {
				linkId = linkUrl.substring(
						linkUrl.lastIndexOf('=') + 1, linkUrl.length());
				if(signedOut) {
					startLoginActivity(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				} else {
					targetIntent = new Intent(activityRef.get(),NewReaderPostDetailActivity.class);
					if (launchIntent != null) {
						// Wiki, post and site-page links all open NewReaderPostDetailActivity with
						// isTemp and id; only post_type differs: "W" here, "P" for posts, none for
						// site pages.
						targetIntent.putExtra("isTemp", true);
						targetIntent.putExtra("id", linkId);
						targetIntent.putExtra("post_type", "W");
						targetIntent.putExtras(launchIntent);
						startActivity(targetIntent);
						isNavigatingAway = true;
						finish();
					}
				}
			} else if (linkUrl.toLowerCase().contains("exampleapp://post")) {
				linkId = linkUrl.substring(
						linkUrl.lastIndexOf('=') + 1, linkUrl.length());
				if(signedOut) {
					startLoginActivity(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				} else {
					targetIntent = new Intent(activityRef.get(),NewReaderPostDetailActivity.class);
					if (launchIntent != null) {
						targetIntent.putExtra("isTemp", true);
						targetIntent.putExtra("id", linkId);
						targetIntent.putExtra("post_type", "P");
						targetIntent.putExtras(launchIntent);
						startActivity(targetIntent);
						isNavigatingAway = true;
						finish();
					}
				}
			}  else if (linkUrl.toLowerCase().contains("exampleapp://site_page")) {
				linkId = linkUrl.substring(linkUrl.lastIndexOf('=') + 1, linkUrl.length());
				if(signedOut) {
					startLoginActivity(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				} else {
					targetIntent = new Intent(activityRef.get(),NewReaderPostDetailActivity.class);
					if (launchIntent != null) {
						targetIntent.putExtra("isTemp", true);
						targetIntent.putExtra("id", linkId);
						targetIntent.putExtras(launchIntent);
						startActivity(targetIntent);
						isNavigatingAway = true;
						finish();
					}
				}
			} else if (linkUrl.toLowerCase().contains("exampleapp://task")) {
				linkId = linkUrl.substring(linkUrl.lastIndexOf('=') + 1, linkUrl.length());
				if(signedOut) {
					startLoginActivity(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				} else {
					targetIntent = new Intent(activityRef.get(), AdvancedTaskDetails.class);
					if (launchIntent != null) {
						// The task id is passed as a String under "task_id".
						targetIntent.putExtra("task_id", "" + linkId);
						targetIntent.putExtra("FROM_LINK", true);
						targetIntent.putExtras(launchIntent);
						startActivity(targetIntent);
						isNavigatingAway = true;
						finish();
					}
				}
			} else if (linkUrl.toLowerCase().contains("exampleapp://doc")) {
				linkId = linkUrl.substring(linkUrl.lastIndexOf('=') + 1, linkUrl.length());
				if(signedOut) {
					startLoginActivity(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				} else {
					targetIntent = new Intent(activityRef.get(), AttachmentDownloadView.class);
					if (launchIntent != null) {
						targetIntent.putExtra("doc_id", linkId);
						targetIntent.putExtra("FROM_LINK", true);
						targetIntent.putExtras(launchIntent);
						startActivity(targetIntent);
						isNavigatingAway = true;
						finish();
					}
				}
			} else if (linkUrl.toLowerCase().contains("exampleapp://launch_external")) {
				linkId = linkUrl.substring(linkUrl.indexOf('=') + 1, linkUrl.length());
				if(!signedOut) {
					targetIntent = new Intent(activityRef.get(), BaseWebView.class);
					if (launchIntent != null) {
						targetIntent.putExtra("url", linkId);
						targetIntent.putExtra("FROM_EXT_LINK", true);
						targetIntent.putExtras(launchIntent);
						startActivity(targetIntent);
						isNavigatingAway = true;
						finish();
					}
				} else {
					startLoginActivity(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				}
			}
		}


	}

	/**
	 * Opens LoginView with FROM_LINK and the current link URL and id, applies the caller's flags
	 * exactly as given (this class passes clear-top, bring-to-front and reset-task-if-needed),
	 * then finishes.
	 */
	@Override
	protected final void startLoginActivity(int requiredFlags) {
		Intent loginActivity = new Intent(getApplicationContext(), LoginView.class);
		loginActivity.putExtra("FROM_LINK", true);
		loginActivity.putExtra("LINK_URL", linkUrl);
		loginActivity.putExtra("ID_FROM_LINK", linkId);
		isNavigatingAway = true;
		loginActivity.setFlags(requiredFlags);
		startActivity(loginActivity);
		finish();
	}

}
