/*
 * Turns the streams in an ACTION_SEND or ACTION_SEND_MULTIPLE intent into FeedItem attachments on
 * the owning MAColleagueListForShare. onPreExecute pins and shows progress. doInBackground
 * resolves each URI to a file path off the UI thread, appends to activity.capturedFiles, and sets
 * headerName and the mode fields. onPostExecute drops the progress and, when the list is empty,
 * ends the share with a toast. The task returns null; its results live on the activity.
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

final class ColleagueListShareTask extends AsyncTask {
	String action;
	Uri uri;
	ArrayList<Uri> uris;
	String mimeType;
	final MAColleagueListForShare activity;

	/**
	 * Parameter order differs from field order: arraylist is the stream list, s the intent action,
	 * uri1 the single stream and s1 the MIME type.
	 */
	public ColleagueListShareTask(MAColleagueListForShare handler, ArrayList arraylist, String s, Uri uri1, String s1) {
		super();
		activity = handler;
		action = s;
		uri = uri1;
		uris = arraylist;
		mimeType = s1;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		String s = (String) obj;
		// The dialog is left open while the activity is sending.
		if (activity.progressDialog != null) {
			if (!activity.isSending) {
				activity.progressDialog.dismiss();
			}
		}
		activity.progressPinned = false;
		// A null capturedFiles skips the toast and completes normally; only an empty list ends the
		// share.
		if (activity.capturedFiles != null && activity.capturedFiles.size() == 0) {
			Utility.showToast((Context) activity.activityRef.get(), activity.getString(StringIds.noAttachmentsFound), Toast.LENGTH_LONG);
			activity.finishShare();
			return;
		}
		else {
		    super.onPostExecute(s);
		    return;
		}
	}

	@Override
	protected final void onPreExecute() {
		activity.progressPinned = true;
		activity.showProgress();
		super.onPreExecute();
	}

	@Override
	protected final Object doInBackground(Object[] aobj) {
		return collectShareItems();
	}

	private String collectShareItems() {
		String decoded = null;
		// A null mimeType collects nothing in either branch.
		if(Intent.ACTION_SEND.equals(action) && mimeType != null) {
			String s;
            // Uri.encode returns null for null input, so a path that getDataColumn cannot resolve
            // reaches the copy branch below.
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                 s = Uri.encode(uri.getPath());
            }
            else{
				s = Uri.encode(activity.getDataColumn(uri));
            }
			// URIs matched by isGoogleAppsUri or isDownloadsDocument, and unresolved paths, are
			// copied to a local file named from the URI text and MIME type; otherwise decoding
			// restores the original path.
			if (MAColleagueListForShare.isGoogleAppsUri(uri) || MAColleagueTeamShare.isDownloadsDocument(uri) || s == null) {
				String s4 = MAColleagueListForShare.buildFileName("" + uri, mimeType);
				decoded = activity.copyUriToFile(uri, s4);
			} else {
				decoded = Uri.decode(s);
			}
			// The single path uses the intent's MIME type, and a null buildAttachment result adds
			// nothing.
			if (mimeType.startsWith("image/")) {
				activity.headerName = "Gallery";
				FeedItem attachment6 = activity.buildAttachment(uri, "Image", decoded);
				if (attachment6 != null)
					activity.capturedFiles.add(attachment6);
			} else if (mimeType.startsWith("video/")) {
				activity.headerName = "Gallery";
				FeedItem attachment5 = activity.buildAttachment(uri, "Video", decoded);
				if (attachment5 != null)
					activity.capturedFiles.add(attachment5);
			} else if (mimeType.startsWith("audio/")) {
				activity.headerName = "Audio";
				FeedItem attachment4 = activity.buildAttachment(uri, activity.headerName, decoded);
				if (attachment4 != null)
					activity.capturedFiles.add(attachment4);
			} else {
				activity.headerName = "File";
				FeedItem attachment3 = activity.buildAttachment(uri, activity.headerName, decoded);
				if (attachment3 != null)
					activity.capturedFiles.add(attachment3);
			}
			
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && mimeType != null) {
			if (uris == null)
				return null;
			int j = 0;
			int moveMode=0;
			for (j = 0; j < uris.size(); ++j) {
				String s;
				String encoded_uri_path;
				// Both schemes get the MIME type from the resolver, falling back to
				// onPlaybackAction on the encoded path when it is null or empty; only the path
				// source differs.
				if ("file".equalsIgnoreCase(uris.get(j).getScheme())) {
					s = activity.activityRef.get().getContentResolver().getType(uris.get(j));
					if (s == null || s.length() == 0)
						s = MAColleagueListForShare.onPlaybackAction(Uri.encode(uris.get(j).getPath()));
					encoded_uri_path = Uri.encode(uris.get(j).getPath());
				} else {
					s = activity.activityRef.get().getContentResolver().getType(uris.get(j));
					if (s == null || s.length() == 0)
						s = MAColleagueListForShare.onPlaybackAction(Uri.encode(uris.get(j).getPath()));
					encoded_uri_path = Uri.encode(activity.getDataColumn(uris.get(j)));
				}
				String decoded_uri_path;
				if (MAColleagueListForShare.isGoogleAppsUri(uris.get(j)) || MAColleagueTeamShare.isDownloadsDocument(uris.get(j)) || encoded_uri_path == null) {
					String s5 = MAColleagueListForShare.buildFileName("" + uris.get(j), s);
					decoded_uri_path = activity.copyUriToFile(uris.get(j), s5);
				} else {
					decoded_uri_path = Uri.decode(encoded_uri_path);
				}
				// A null MIME type falls through to the File case.
				if (s != null && s.startsWith("image/")) {
					activity.headerName = "Gallery";
					moveMode = activity.modeSingle;
					FeedItem attachment2 = activity.buildAttachment(uris.get(j), "Image", decoded_uri_path);
					if (attachment2 != null)
						activity.capturedFiles.add(attachment2);
					
				} else if (s != null && s.startsWith("video/")) {
					activity.headerName = "Gallery";
					moveMode = activity.modeSingle;
					FeedItem attachment1 = activity.buildAttachment(uris.get(j), "Video", decoded_uri_path);
					if (attachment1 != null)
						activity.capturedFiles.add(attachment1);
					
				} else if (s != null && s.startsWith("audio/")) {					
					activity.headerName = "Audio";
					moveMode = activity.modeMulti;
					FeedItem fileitem = activity.buildAttachment(uris.get(j), "Audio", decoded_uri_path);
					if (fileitem != null)
						activity.capturedFiles.add(fileitem);
					
				} else {
					activity.headerName = "File";
					moveMode = activity.modeGroup;
					FeedItem fileitem = activity.buildAttachment(uris.get(j), "File", decoded_uri_path);
					if (fileitem != null)
						activity.capturedFiles.add(fileitem);
				}
				// A modeNone of 0 counts as unset, so the first item fixes it and any later item
				// with another mode sets hasSent. If modeSingle and modeMulti differ, an image
				// then an audio clip sets modeNone to modeSingle and then sets hasSent. Items
				// whose buildAttachment returned null still count.
				if (activity.modeNone == 0)
					activity.modeNone = moveMode;
				if (moveMode != activity.modeNone && !activity.hasSent)
					activity.hasSent = true;
				
			}
			
			// A mixed selection relabels every captured item as File, including any already in the
			// list; this task never resets hasSent or modeNone.
			if (activity.hasSent) {
				int count = activity.capturedFiles.size();
				int k = 0;
				for (k = 0; k < count; ++k) {
					FeedItem attachment = activity.capturedFiles.get(k);
					attachment.summary = "File";
					activity.capturedFiles.set(k, attachment);
					activity.headerName = "File";
				}
			}
		}
		return null;
	}

	/**
	 * Repeats the onPostExecute completion steps, calling AsyncTask's onPostExecute directly.
	 */
	private void onItemsCollected(String s) {
		if (activity.progressDialog != null && !activity.isSending) {
			activity.progressDialog.dismiss();
		}
		activity.progressPinned = false;
		if (activity.capturedFiles != null && activity.capturedFiles.size() == 0) {
			Utility.showToast((Context) activity.activityRef.get(), activity.getString(StringIds.noAttachmentsFound), Toast.LENGTH_LONG);
			activity.finishShare();
			return;
		}
		super.onPostExecute(s);
	}
}
