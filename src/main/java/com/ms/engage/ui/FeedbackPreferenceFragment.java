/*
 * Preference fragment offering four feedback actions: emailing feedback with device details,
 * opening the store page to review or to rate the app, and emailing a store link to a friend.
 * onCreate loads the preference XML, looks up each preference by key and registers this fragment
 * as its click listener, and onPreferenceClick routes a click by comparing the clicked preference
 * with the four stored ones. Each action builds an intent, sets the host activity's
 * startingActivity flag, then starts the intent. The host activity is fetched lazily and cached by
 * getFeedbackActivity.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ms.engage.EngageResourceIdsSecondary;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.lang.ref.WeakReference;

import unnamed.ErrorLogger;

public final class FeedbackPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener
{
	/**
	 * Static weak reference to the most recently created fragment; onCreate reads it back to
	 * register this instance as listener, and being weak it does not keep the fragment alive.
	 */
	private static WeakReference<FeedbackPreferenceFragment> instanceRef;
	private ShareFeedbackPreferences activity;
	private Preference sendFeedbackPref;
	private Preference rateAppPref;
	private Preference tellFriendPref;
	private Preference writeReviewPref;
	public static String TAG = "ShareFeedbackPreferencesFragment";

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getFeedbackActivity casts the host to ShareFeedbackPreferences, so this fragment has to
		// be hosted by that activity or the cast throws.
		activity = getFeedbackActivity();
		instanceRef = new WeakReference<FeedbackPreferenceFragment>(this);
		// The XML has to be loaded before the key lookups below, and every key must exist in it,
		// because a lookup that finds nothing returns null and the listener call on it would
		// throw.
		addPreferencesFromResource(EngageResourceIdsSecondary.shareFeedbackPreferences);
		sendFeedbackPref = getPreferenceScreen()
		        .findPreference("send_feedback_preference");
		sendFeedbackPref
		        .setOnPreferenceClickListener(instanceRef.get());
		writeReviewPref = getPreferenceScreen()
		        .findPreference("write_review_preference");
		writeReviewPref
		        .setOnPreferenceClickListener(instanceRef.get());
		rateAppPref = getPreferenceScreen()
		        .findPreference("rate_app_preference");
		rateAppPref.setOnPreferenceClickListener(instanceRef.get());
		tellFriendPref = getPreferenceScreen()
		        .findPreference("tell_friend_preference");
		tellFriendPref
		        .setOnPreferenceClickListener(instanceRef.get());
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(ResourceIds.shareFeedbackLayout, container,
		        false);
		return view;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// Preference.compareTo orders by order value and then title, so zero means equal order and
		// title rather than the same object; branches are tried top to bottom and the first match
		// wins.
		if (preference.compareTo(sendFeedbackPref) == 0) {
			sendFeedbackEmail();
		} else if (preference.compareTo(writeReviewPref) == 0) {
			openReviewPage();
		} else if (preference.compareTo(tellFriendPref) == 0) {
			shareAppWithFriend();
		} else if (preference.compareTo(rateAppPref) == 0) {
			openRatingPage();
		}
		// Returning false reports the click as not consumed, so any default handling of the
		// preference still runs.
		return false;
	}
	
	private void openRatingPage() {
        SharedPreferences.Editor preferencesEditor = getFeedbackActivity().getSharedPreferences(
                PrefKeys.PREFS_NAME,
                android.content.Context.MODE_PRIVATE).edit();
		// Records in the app's private preferences that the rater dialog counts as shown before
		// the store opens; apply writes the change asynchronously.
		preferencesEditor.putBoolean("isAppRaterDlgShown", true);
		preferencesEditor.apply();
		// The URL is the prefix string resource followed directly by the package name, with no
		// separator added between them.
		final Intent marketIntent = new Intent(
		        Intent.ACTION_VIEW, Uri.parse(
		                getString(StringIds.marketUrlPrefix)
		                + getFeedbackActivity().getPackageName()));
		getFeedbackActivity().startingActivity = true;
		startActivity(marketIntent);
    }
	
	private void sendFeedbackEmail() {
		String modelNo, osVersion, manufacturer, appVersion;
		PackageManager pm = getFeedbackActivity().getPackageManager();
		appVersion = "";
		// If the package info can't be read, the error is logged and the version stays empty, so
		// the subject becomes just the app name followed by a space.
		try {
			appVersion = pm.getPackageInfo(getFeedbackActivity().getPackageName(), 0).versionName;
		} catch (Exception e1) {
			ErrorLogger.log(e1);
		}
		osVersion = android.os.Build.VERSION.RELEASE;
		manufacturer = android.os.Build.MANUFACTURER;
		modelNo = android.os.Build.MODEL;
		// The body text has three lines: OS label and release, device label with manufacturer " :
		// " model, and app version label with version; it is put after two newlines, leaving blank
		// lines at the top.
		String deviceInfo = getString(StringIds.osVersionLabel)
				+ " " + osVersion + "\n"
				+ getString(StringIds.deviceLabel) + " "
				+ manufacturer + " : " + modelNo + "\n"
				+ getString(StringIds.appVersionLabel) + " "
				+ appVersion;
		String subject = Utility.getAppName(getFeedbackActivity()) + " "
				+ appVersion;
		Intent feedbackIntent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type asks for apps that handle email messages.
		feedbackIntent.setType("message/rfc822");
		feedbackIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { getString(StringIds.feedbackEmail) });
		feedbackIntent.putExtra(Intent.EXTRA_TEXT, "\n\n" + deviceInfo);
		feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// When the utility returns true the intent is started as is; otherwise a chooser titled
		// with the subject plus " via" lets the user pick an app.
		final boolean hasGmailIntent = UiUtils.setGmailClassName(
				feedbackIntent, pm);
		getFeedbackActivity().startingActivity = true;
		if (hasGmailIntent) {
			startActivity(feedbackIntent);
		} else {
			startActivity(Intent
					.createChooser(feedbackIntent, subject + " via"));
		}
    }
	
	/**
	 * Opens the same store URL as openRatingPage but leaves the rater preference untouched.
	 */
	private void openReviewPage() {
		final Intent marketIntent = new Intent(
		        Intent.ACTION_VIEW, Uri.parse(
		                getString(StringIds.marketUrlPrefix)
		                + getFeedbackActivity().getPackageName()));
		getFeedbackActivity().startingActivity = true;
		startActivity(marketIntent);
    }
	
	private void shareAppWithFriend() {
	    String friendName = Utility.getAppName(getFeedbackActivity());
		PackageManager pm = getFeedbackActivity().getPackageManager();
		// The store link is built as an HTML anchor whose text is "Get " plus the app name.
		String marketURL = "<a href=\"http://play.google.com/store/apps/details?id="
				+ getFeedbackActivity().getPackageName()
				+ "\">Get "
				+ friendName
				+ "</a>";
		String msg = getString(StringIds.tellFriendText) + " " + friendName + " "
				+ getString(StringIds.tellFriendTextMiddle) + " " + marketURL;
		String subject = getString(StringIds.tellFriendSubject) + " " + friendName;
		Intent feedbackIntent = new Intent(Intent.ACTION_SEND);
		feedbackIntent.setType("message/rfc822");
		// Html.fromHtml turns the message into styled text, so EXTRA_TEXT carries a Spanned with
		// the anchor as a link rather than the raw HTML.
		feedbackIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(msg));
		feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		final boolean hasGmailIntent = UiUtils.setGmailClassName(
				feedbackIntent, pm);
		getFeedbackActivity().startingActivity = true;
		if (hasGmailIntent) {
			startActivity(feedbackIntent);
		} else {
			startActivity(Intent
					.createChooser(feedbackIntent, subject + " via"));
		}
    }
	
	/**
	 * While the fragment is detached getActivity returns null; the field then stays null and is
	 * fetched again on the next call, so it is cached only once a non-null host is found.
	 */
	private ShareFeedbackPreferences getFeedbackActivity() {
        if (activity == null) {
	        activity = (ShareFeedbackPreferences) getActivity();
        }
        return activity;
    }
}
