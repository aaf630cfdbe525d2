/*
 * Loads shared intent streams into FeedItem attachments for MAColleagueTeamShare. onPreExecute
 * sets dialogSuppressed and shows progress. doInBackground resolves each URI to a path off the UI
 * thread, appends attachments to activity.capturedList, and sets headerName, defaultTab and
 * sharePending. onPostExecute clears dialogSuppressed and dismisses progress unless isSending is
 * set; when the list is empty it shows a toast and calls checkTermsOfService. All results are
 * written to the activity, and every path returns null.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ms.engage.StringIds;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;

import unnamed.FeedItem;

final class TeamShareLoadTask extends AsyncTask {

	String action;
	Uri uri;
	ArrayList<Uri> uris;
	String mimeType;
	final MAColleagueTeamShare activity;

	@Override
	protected final Object doInBackground(Object[] aobj) {
		int i = 0;
		// The condition is inverted. The else branch below handles ACTION_SEND with a MIME type,
		// and here only ACTION_SEND_MULTIPLE with a MIME type does work; any other action, or a
		// null MIME type, returns null with capturedList untouched.
		if (!Intent.ACTION_SEND.equals(action) || mimeType == null) {
			if (Intent.ACTION_SEND_MULTIPLE.equals(action) && mimeType != null) {
				// A missing stream list stops before any item is read.
				if (uris == null)
					return null;
				int i1 = 0;
				int l2 = 0;
				String s;
				for (l2 = 0; l2 < uris.size(); ++l2) {
					String s1;
					// File URIs use their own path and other schemes ask getDataPath. In both
					// cases the MIME type comes from the resolver, with onPlaybackAction on the
					// encoded path as the fallback when it is null or empty.
					if ("file".equalsIgnoreCase(uris.get(l2).getScheme())) {
						s = activity.activityRef.get().getContentResolver().getType(uris.get(l2));
						if (s == null || s.length() == 0)
							s = MAColleagueTeamShare.onPlaybackAction(Uri.encode(uris.get(l2).getPath()));
						s1 = Uri.encode(uris.get(l2).getPath());
					} else {
						s = activity.activityRef.get().getContentResolver().getType(uris.get(l2));
						if (s == null || s.length() == 0)
							s = MAColleagueTeamShare.onPlaybackAction(Uri.encode(uris.get(l2).getPath()));
						s1 = Uri.encode(activity.getDataPath(uris.get(l2)));
					}
					// URIs matched by isGooglePhotosUri or isDownloadsDocument, and paths that
					// could not be resolved (Uri.encode gives null for null), are copied locally
					// under a name built from the URI text and MIME type; other paths are decoded
					// back to their original form.
					if (MAColleagueTeamShare.isGooglePhotosUri(uris.get(l2)) || MAColleagueTeamShare.isDownloadsDocument(uris.get(l2)) || s1 == null) {
						String s3 = MAColleagueTeamShare.buildFileName("" + uris.get(l2), s);
						s1 = activity.copyUriToFile(uris.get(l2), s3);
					} else {
						s1 = Uri.decode(s1);
					}
					// Image and video share tabOne under the Gallery header, audio takes tabTwo
					// and everything else tabThree. A null MIME type is treated as File, and an
					// item is skipped only when buildAttachment returns null.
					if (s != null && s.startsWith("image/")) {
						activity.headerName = "Gallery";
						i1 = activity.tabOne;
						FeedItem attachment3 = activity.buildAttachment(uris.get(l2), "Image", s1);
						if (attachment3 != null)
							activity.capturedList.add(attachment3);
					} else if (s != null && s.startsWith("video/")) {
						activity.headerName = "Gallery";
						i1 = activity.tabOne;
						FeedItem attachment2 = activity.buildAttachment(uris.get(l2), "Video", s1);
						if (attachment2 != null)
							activity.capturedList.add(attachment2);
					} else if (s != null && s.startsWith("audio/")) {
						activity.headerName = "Audio";
						i1 = activity.tabTwo;
						FeedItem attachment1 = activity.buildAttachment(uris.get(l2), "Audio", s1);
						if (attachment1 != null)
							activity.capturedList.add(attachment1);
					} else {
						activity.headerName = "File";
						i1 = activity.tabThree;
						FeedItem attachment = activity.buildAttachment(uris.get(l2), "File", s1);
						if (attachment != null)
							activity.capturedList.add(attachment);
					}
					// A defaultTab of 0 means unset, so the first item sets it, and the first
					// later item on another tab sets sharePending. For example, with distinct tab
					// values, an image then a PDF file gives defaultTab = tabOne; tabThree then
					// differs, so sharePending turns true.
					if (activity.defaultTab == 0)
						activity.defaultTab = i1;
					if (i1 == activity.defaultTab || activity.sharePending)
						continue;
					activity.sharePending = true;
				}
				// A selection spanning tabs relabels every item in capturedList as File, including
				// earlier ones, and sets the header to File; sharePending is never cleared here.
				if (activity.sharePending) {
					int i2 = activity.capturedList.size();
					for (i = 0; i < i2; ++i) {
						FeedItem fileitem1 = activity.capturedList.get(i);
						fileitem1.summary = "File";
						activity.capturedList.set(i, fileitem1);
						activity.headerName = "File";
					}

				}
			}
		} else {
			String s4;
			// For a single stream the path is found as in the loop, but the intent's MIME type is
			// used without a resolver lookup.
			if ("file".equalsIgnoreCase(uri.getScheme())) {
				s4 = Uri.encode(uri.getPath());
			} else {
				s4 = Uri.encode(activity.getDataPath(uri));
			}
			if (MAColleagueTeamShare.isGooglePhotosUri(uri) || MAColleagueTeamShare.isDownloadsDocument(uri) || s4 == null) {
				String s5 = MAColleagueTeamShare.buildFileName("" + uri, mimeType);
				s4 = activity.copyUriToFile(uri, s5);
			} else {
				s4 = Uri.decode(s4);
			}
			// For audio and other files, headerName is set first and then passed as the attachment
			// type, giving Audio or File.
			if (mimeType.startsWith("image/")) {
				activity.headerName = "Gallery";
				FeedItem attachment6 = activity.buildAttachment(uri, "Image", s4);
				if (attachment6 != null)
					activity.capturedList.add(attachment6);
			} else if (mimeType.startsWith("video/")) {
				activity.headerName = "Gallery";
				FeedItem attachment5 = activity.buildAttachment(uri, "Video", s4);
				if (attachment5 != null)
					activity.capturedList.add(attachment5);
			} else if (mimeType.startsWith("audio/")) {
				activity.headerName = "Audio";
				FeedItem attachment4 = activity.buildAttachment(uri, activity.headerName, s4);
				if (attachment4 != null)
					activity.capturedList.add(attachment4);
			} else {
				activity.headerName = "File";
				FeedItem attachment3 = activity.buildAttachment(uri, activity.headerName, s4);
				if (attachment3 != null)
					activity.capturedList.add(attachment3);
			}
		}
		return null;
	}

	/**
	 * arraylist becomes uris, s the intent action, uri1 the single stream and s1 the MIME type;
	 * the activity reference is the shared state for all callbacks.
	 */
	public TeamShareLoadTask(MAColleagueTeamShare colleagueteamshare, ArrayList arraylist, String s, Uri uri1, String s1) {
		super();
		activity = colleagueteamshare;
		action = s;
		uri = uri1;
		uris = arraylist;
		mimeType = s1;
	}

	@Override
	protected final void onPreExecute() {
		// dialogSuppressed stays true for the whole load and is cleared in onPostExecute.
		activity.dialogSuppressed = true;
		activity.showProgress();
		super.onPreExecute();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		String s = (String) obj;
		// A send already in progress keeps the dialog open.
		if (activity.progressDialog != null && !activity.isSending)
			activity.progressDialog.dismiss();
		activity.dialogSuppressed = false;
		// Only a non-null, empty list shows the toast and moves on to checkTermsOfService;
		// otherwise AsyncTask's own onPostExecute runs.
		if (activity.capturedList != null && activity.capturedList.size() == 0) {
			Utility.showToast((Context) activity.activityRef.get(), activity.getString(StringIds.noAttachmentsFound), Toast.LENGTH_LONG);
			activity.checkTermsOfService();
		} else {
			super.onPostExecute(s);
		}
	}

	/**
	 * Follows the same steps as doInBackground, writing into capturedList and returning null on
	 * every path.
	 */
	private String collectShareItems() {
		int i = 0;
		if (!Intent.ACTION_SEND.equals(action) || mimeType == null) {
			if (Intent.ACTION_SEND_MULTIPLE.equals(action) && mimeType != null) {
				if (uris == null)
					return null;
				int i1 = 0;
				int l2 = 0;
				String s;
				for (l2 = 0; l2 < uris.size(); ++l2) {
					String s1;
					if ("file".equalsIgnoreCase(uris.get(l2).getScheme())) {
						s = activity.activityRef.get().getContentResolver().getType(uris.get(l2));
						if (s == null || s.length() == 0)
							s = MAColleagueTeamShare.onPlaybackAction(Uri.encode(uris.get(l2).getPath()));
						s1 = Uri.encode(uris.get(l2).getPath());
					} else {
						s = activity.activityRef.get().getContentResolver().getType(uris.get(l2));
						if (s == null || s.length() == 0)
							s = MAColleagueTeamShare.onPlaybackAction(Uri.encode(uris.get(l2).getPath()));
						s1 = Uri.encode(activity.getDataPath(uris.get(l2)));
					}
					if (MAColleagueTeamShare.isGooglePhotosUri(uris.get(l2)) || MAColleagueTeamShare.isDownloadsDocument(uris.get(l2)) || s1 == null) {
						String s3 = MAColleagueTeamShare.buildFileName("" + uris.get(l2), s);
						s1 = activity.copyUriToFile(uris.get(l2), s3);
					} else {
						s1 = Uri.decode(s1);
					}
					if (s != null && s.startsWith("image/")) {
						activity.headerName = "Gallery";
						i1 = activity.tabOne;
						FeedItem attachment3 = activity.buildAttachment(uris.get(l2), "Image", s1);
						if (attachment3 != null)
							activity.capturedList.add(attachment3);
					} else if (s != null && s.startsWith("video/")) {
						activity.headerName = "Gallery";
						i1 = activity.tabOne;
						FeedItem attachment2 = activity.buildAttachment(uris.get(l2), "Video", s1);
						if (attachment2 != null)
							activity.capturedList.add(attachment2);
					} else if (s != null && s.startsWith("audio/")) {
						activity.headerName = "Audio";
						i1 = activity.tabTwo;
						FeedItem attachment1 = activity.buildAttachment(uris.get(l2), "Audio", s1);
						if (attachment1 != null)
							activity.capturedList.add(attachment1);
					} else {
						activity.headerName = "File";
						i1 = activity.tabThree;
						FeedItem attachment = activity.buildAttachment(uris.get(l2), "File", s1);
						if (attachment != null)
							activity.capturedList.add(attachment);
					}
					if (activity.defaultTab == 0)
						activity.defaultTab = i1;
					if (i1 == activity.defaultTab || activity.sharePending)
						continue;
					activity.sharePending = true;
				}
				if (activity.sharePending) {
					int i2 = activity.capturedList.size();
					for (i = 0; i < i2; ++i) {
						FeedItem fileitem1 = activity.capturedList.get(i);
						fileitem1.summary = "File";
						activity.capturedList.set(i, fileitem1);
						activity.headerName = "File";
					}

				}
			}
		} else {
			String s4;
			if ("file".equalsIgnoreCase(uri.getScheme())) {
				s4 = Uri.encode(uri.getPath());
			} else {
				s4 = Uri.encode(activity.getDataPath(uri));
			}
			if (MAColleagueTeamShare.isGooglePhotosUri(uri) || MAColleagueTeamShare.isDownloadsDocument(uri) || s4 == null) {
				String s5 = MAColleagueTeamShare.buildFileName("" + uri, mimeType);
				s4 = activity.copyUriToFile(uri, s5);
			} else {
				s4 = Uri.decode(s4);
			}
			if (mimeType.startsWith("image/")) {
				activity.headerName = "Gallery";
				FeedItem attachment6 = activity.buildAttachment(uri, "Image", s4);
				if (attachment6 != null)
					activity.capturedList.add(attachment6);
			} else if (mimeType.startsWith("video/")) {
				activity.headerName = "Gallery";
				FeedItem attachment5 = activity.buildAttachment(uri, "Video", s4);
				if (attachment5 != null)
					activity.capturedList.add(attachment5);
			} else if (mimeType.startsWith("audio/")) {
				activity.headerName = "Audio";
				FeedItem attachment4 = activity.buildAttachment(uri, activity.headerName, s4);
				if (attachment4 != null)
					activity.capturedList.add(attachment4);
			} else {
				activity.headerName = "File";
				FeedItem attachment3 = activity.buildAttachment(uri, activity.headerName, s4);
				if (attachment3 != null)
					activity.capturedList.add(attachment3);
			}
		}
		return null;
	}

	/**
	 * Performs the onPostExecute completion steps, returning early after checkTermsOfService when
	 * nothing was collected.
	 */
	private void onItemsCollected(String s) {
		if (activity.progressDialog != null && !activity.isSending)
			activity.progressDialog.dismiss();
		activity.dialogSuppressed = false;
		if (activity.capturedList != null && activity.capturedList.size() == 0) {
			Utility.showToast((Context) activity.activityRef.get(), activity.getString(StringIds.noAttachmentsFound), Toast.LENGTH_LONG);
			activity.checkTermsOfService();
			return;
		}
		super.onPostExecute(s);
	}
}
