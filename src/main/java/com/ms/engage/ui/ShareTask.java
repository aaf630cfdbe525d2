/*
 * Turns a share intent's URIs into FeedItem attachments on the importing activity, off the main
 * thread. onPreExecute shows progress. doInBackground walks the single or multiple URIs, resolving
 * or copying each file, classifying it by MIME type and adding it to capturedList. onPostExecute
 * dismisses progress, then either ends the activity when nothing was captured or shows a preview
 * of the imported document. All state the work touches lives on the activity, and processIntent
 * adds to capturedList without creating it.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ms.engage.StringIds;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;

import unnamed.FeedItem;

final class ShareTask extends AsyncTask {
		final ImportDocument activity;
		String action;
		Uri uri;
		ArrayList<Uri> uris;
		String mimeType;

		@Override
		protected final void onPostExecute(Object result) {
			// processIntent always returns null, so this value is null.
			String finishImport = (String) result;
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			// A null capturedList skips this empty check and falls through to the preview step.
			if (activity.capturedList != null && activity.capturedList.size() == 0) {
				Utility.showToast((Context) activity.activityRef.get(), activity.getString(StringIds.nothing_to_import), Toast.LENGTH_LONG);
				activity.finish();
				return;
			}
			// the imported document is named, and shown when it is an image
			if (activity.filePath != null) {
				activity.showPreview(activity.filePath);
			}
			super.onPostExecute(finishImport);
		}

		public ShareTask(ImportDocument activity, ArrayList uris, String action, Uri uri, String mimeType) {
			this.activity = activity;
			this.action = action;
			this.uri = uri;
			this.uris = (ArrayList<Uri>) uris;
			this.mimeType = mimeType;
		}

		@Override
		protected final void onPreExecute() {
			// Progress is shown on the main thread before the background work begins.
			activity.showProgress();
			super.onPreExecute();
		}

		private String processIntent() {
			// A single share needs the intent's MIME type. The file path comes straight from a
			// file: URI or is resolved through getDataPath.
			if (Intent.ACTION_SEND.equals(action) && mimeType != null) {
				String origFilePath;
				if ("file".equalsIgnoreCase(uri.getScheme())) {
					origFilePath = Uri.encode(uri.getPath());
				} else {
					origFilePath = Uri.encode(activity.getDataPath(uri));
				}
				String rename;

				// URIs accepted by isGooglePhotosUri or isDownloadsUri, and any whose path is
				// null, are copied to a local file named from the URI and MIME type. Otherwise the
				// decoded original path is used as the name.
				if (ImportDocument.isGooglePhotosUri(uri) || ImportDocument.isDownloadsUri(uri) || origFilePath == null) {
					String filename = ImportDocument.buildFileName(uri + "", mimeType);
					rename = activity.copyToLocal(uri, filename);
				} else {
					rename = Uri.decode(origFilePath);
				}
				// a copy of the shared file is the imported document the upload screen takes on
				activity.filePath = MediaFileUtils.saveImportedDocument(mimeType, uri.toString(), activity);
				// The MIME prefix picks the attachment kind: images and videos are labelled
				// Gallery, audio Audio, and anything else File.
				if (mimeType.startsWith("image/")) {
					activity.sourcePath = "Gallery";
					FeedItem attachmentData = activity.buildAttachment(uri, "Image", rename);
					if (attachmentData != null)
						activity.capturedList.add(attachmentData);
				}
				else if (mimeType.startsWith("video/")) {
					activity.sourcePath = "Gallery";
					FeedItem attachmentData = activity.buildAttachment(uri, "Video", rename);
					if (attachmentData != null)
						activity.capturedList.add(attachmentData);
				}
				else if (mimeType.startsWith("audio/")) {
					activity.sourcePath = "Audio";
					FeedItem attachmentData = activity.buildAttachment(uri, activity.sourcePath , rename);
					if (attachmentData != null)
						activity.capturedList.add(attachmentData);
				}
				else {
					activity.sourcePath = "File";
					FeedItem attachmentData = activity.buildAttachment(uri, activity.sourcePath, rename);
					if (attachmentData != null)
						activity.capturedList.add(attachmentData);
				}
			} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && mimeType != null && uris != null) {
				// Each URI gets its own MIME type from the content resolver. When the resolver
				// returns null or empty, a type derived from the URI's path is used instead.
				for (int count = 0; count < uris.size(); count++) {
					String allMimeTypes;
					String origFilePath;
					if ("file".equalsIgnoreCase(uris.get(count).getScheme())) {
						allMimeTypes = activity.activityRef.get().getContentResolver().getType(uris.get(count));
						if(allMimeTypes == null || allMimeTypes.length() == 0) allMimeTypes = ImportDocument.onPlaybackAction(Uri.encode(uris.get(count).getPath()));
						origFilePath = Uri.encode(uris.get(count).getPath());
					} else {
						allMimeTypes = activity.activityRef.get().getContentResolver().getType(uris.get(count));
						if(allMimeTypes == null || allMimeTypes.length() == 0) allMimeTypes = ImportDocument.onPlaybackAction(Uri.encode(uris.get(count).getPath()));
						origFilePath = Uri.encode(activity.getDataPath(uris.get(count)));
					}
					String rename;
					if (ImportDocument.isGooglePhotosUri(uris.get(count)) || ImportDocument.isDownloadsUri(uris.get(count)) || origFilePath == null) {
						String filename = ImportDocument.buildFileName(uris.get(count) + "", allMimeTypes);
						rename = activity.copyToLocal(uris.get(count), filename);
					} else {
						rename = Uri.decode(origFilePath);
					}

					// Images and videos map to modeSingle, audio to modeMultiple and everything
					// else to modeTriple, so mixed kinds can be detected below.
					int attachmentType = 0;

					if (allMimeTypes != null && allMimeTypes.startsWith("image/")) {
						activity.sourcePath = "Gallery";
						attachmentType = activity.modeSingle;
						FeedItem attachmentData = activity.buildAttachment(uris.get(count), "Image", rename);
						if (attachmentData != null)
							activity.capturedList.add(attachmentData);

					} else if (allMimeTypes != null && allMimeTypes.startsWith("video/")) {
						activity.sourcePath = "Gallery";
						attachmentType = activity.modeSingle;
						FeedItem attachmentData = activity.buildAttachment(uris.get(count), "Video", rename);
						if (attachmentData != null)
							activity.capturedList.add(attachmentData);

					} else if (allMimeTypes != null && allMimeTypes.startsWith("audio/")) {
						activity.sourcePath = "Audio";
						attachmentType = activity.modeMultiple;
						FeedItem attachmentData = activity.buildAttachment(uris.get(count), "Audio",rename);
						if (attachmentData != null)
							activity.capturedList.add(attachmentData);
					}
					else {
						activity.sourcePath = "File";
						attachmentType = activity.modeTriple;
						FeedItem attachmentData= activity.buildAttachment(uris.get(count), "File", rename);
						if(attachmentData != null)
							activity.capturedList.add(attachmentData);
					}

					// pendingCount remembers the first item's mode while it is still zero.
					if (activity.pendingCount == 0) {
						activity.pendingCount = attachmentType;
					}
					// attachments of different kinds were shared together
					if (attachmentType != activity.pendingCount && !activity.importStarted) {
						activity.importStarted = true;
					}
				}
				// When kinds were mixed, every captured item's summary and the source path become
				// File.
				if (activity.importStarted) {
					for (int i = 0, lstSize = activity.capturedList.size(); i < lstSize; i++) {
						FeedItem model = activity.capturedList.get(i);
						model.summary = "File";
						activity.capturedList.set(i, model);
						activity.sourcePath = "File";
					}
				}
			}
			return null;
		}

		/**
		 * Ends the same way as onPostExecute, without the preview step: it dismisses progress, and
		 * shows a toast and finishes the activity when nothing was captured.
		 */
		private void finishImport(String finishImport) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			if (activity.capturedList != null && activity.capturedList.size() == 0) {
				Utility.showToast((Context) activity.activityRef.get(), activity.getString(StringIds.nothing_to_import), Toast.LENGTH_LONG);
				activity.finish();
				return;
			}
			super.onPostExecute(finishImport);
		}

		@Override
		protected final Object doInBackground(Object[] objArr) {
			return processIntent();
		}
	}
