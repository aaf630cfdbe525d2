/*
 * A dialog fragment that lists attachment file names and opens the one tapped. onCreateView reads
 * every input from the fragment arguments, and onActivityCreated builds the adapter from the
 * fileNames filled there, so the two must run in that order. A tap dismisses the dialog first.
 * Repository attachments open their download URL in an external viewer, remote files go to a
 * download screen, and local files are opened from the download folder through the encryption
 * helper. DismissDialogListener2 and ShowToastRunnable call back into this fragment for its alert
 * dialog and strings.
 */
package com.ms.engage.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.EncryptedFileHelper;
import com.ms.engage.utils.MediaFileUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.Attachment;
import unnamed.ChatDataManager;
import unnamed.ErrorLogger;

public final class AttachmentListDialog extends DialogFragment implements AdapterView.OnItemClickListener {
	private ListView listView;
	private String[] fileNames;
	private ArrayList<Attachment> attachments;
	private Handler handler = null;
	private String ownerName;
	private String updatedAt;
	private String fromUserId;
	/**
	 * When true, taps skip the download flow and open the raw download URL with ACTION_VIEW.
	 */
	private boolean isRepositoryAvailable;
	private String feedId;
	private Long commentId;
	/**
	 * Package-visible so DismissDialogListener2 can dismiss the empty-file alert.
	 */
	AlertDialog alertDialog = null;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(ResourceIds.attachment_list_dialog, null, false);
		listView = view.findViewById(ViewIds2.attachment_list);
		getDialog().setTitle(getActivity().getResources().getString(StringIds.attachments_title));
		// The arguments must be set; a missing commentId reads as 0 because Bundle.getLong
		// defaults to 0.
		final Bundle resArgs = getArguments();
		ownerName = resArgs.getString("ownerName");
		updatedAt = resArgs.getString("updatedAt");
		fromUserId = resArgs.getString("fromUserId");
		isRepositoryAvailable = resArgs.getBoolean("isRepositoryAvailable");
		feedId = resArgs.getString("feedId");
		commentId = resArgs.getLong("commentId");
		attachments = (ArrayList<Attachment>) resArgs.getSerializable("attachment_list");
		// fileNames stays null when the list is missing or empty; otherwise index i holds the name
		// of attachment i, so list positions match attachments.
		if (attachments != null && attachments.size() > 0) {
			fileNames = new String[attachments.size()];
			for (int i = 0; i < attachments.size(); i++) {
				fileNames[i] = attachments.get(i).fileName;
			}
		}
		return view;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), ResourceIds.attachment_list_row, ViewIds2.attachment_name, fileNames);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		try {
			// Dismissing first closes the list before any screen or toast appears.
			dismiss();
			if (isRepositoryAvailable) {
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(attachments.get(position).downloadUrl));
				startActivity(intent);
			} else {
				if (attachments != null && attachments.size() > 0) {
					final String fileName = attachments.get(position).fileName;
					final String downloadUrl = attachments.get(position).downloadUrl;
					final String fileSize = String.valueOf(attachments.get(position).fileSize);
					// The size is turned into a String and back to an int; the String form is what
					// the download screen receives.
					final int file_size = Integer.valueOf(fileSize);
					new StringBuilder("downloadAttachment :: document.size :: ").append(file_size);
					final String attachmentId = attachments.get(position).attachmentId;
					new StringBuilder("Attachment ID ::").append(attachments.get(position).attachmentId);
					new StringBuilder("downloadAttachment :: Owner Name :: ").append(ownerName);
					new StringBuilder("downloadAttachment :: updated_at :: ").append(updatedAt);
					new StringBuilder("downloadAttachment :: fromUserId :: ").append(fromUserId);
					// A null or blank URL shows a toast instead of opening anything.
					if (downloadUrl != null && downloadUrl.trim().length() > 0) {
						/**
						 * If condition added bcoz we are not downloading, if its
						 * local added
						 */
						if (!attachments.get(position).isLocal) {
							// Note the extra keys "feedID" and "commentID" differ in case from the
							// argument keys read in onCreateView.
							final Intent intent = new Intent(getActivity(), AttachmentDownloadView.class);

							intent.putExtra("filename", fileName);
							intent.putExtra("attachmentId", attachmentId);
							intent.putExtra("downloadUrl", downloadUrl);
							intent.putExtra("fileSize", fileSize);

							intent.putExtra("ownerName", ownerName);
							intent.putExtra("updatedAt", updatedAt);
							intent.putExtra("fromUserId", fromUserId);
							intent.putExtra("feedID", feedId);
							intent.putExtra("commentID", commentId);
							startActivity(intent);
						} else {
							// A local attachment is looked up again by id, and the stored record's
							// file name is opened; if no record is found, nothing happens.
							final Attachment attachment = ChatDataManager.findAttachment(attachments.get(position).attachmentId);
							if (attachment != null)
								openDownloadedFile(attachment.fileName);
						}

					} else {
						Toast.makeText(getActivity().getApplicationContext(), StringIds.download_url_missing, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity().getApplicationContext(), StringIds.no_attachments, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (final Exception e) {
			// Any failure is logged only; the dialog is already gone.
			ErrorLogger.log(e);
		}
	}

	/**
	 * The path is the download folder string joined directly to the file name, so that string must
	 * end with a separator. The Handler is created lazily on the calling thread. It returns true
	 * on every path.
	 */
	private boolean openDownloadedFile(final String fileName) {
		final String filePath = getString(StringIds.download_folder_path) + fileName;
		final String fileExt = MediaFileUtils.getFileExtension(fileName);
		if (handler == null) {
			handler = new Handler();
		}
		FileInputStream fileInputStream2 = null;
		try {
			fileInputStream2 = new FileInputStream(filePath);
			// available() greater than zero is taken as a non-empty file. The toast is posted and
			// the file is opened through the value returned by EncryptedFileHelper.encryptFile.
			if (fileInputStream2.available() > 0) {
				handler.post(new ShowToastRunnable(AttachmentListDialog.this));
				MediaFileUtils.openFileByPath(EncryptedFileHelper.encryptFile(getActivity().getApplicationContext(), filePath, getString(StringIds.download_folder_path)), getActivity(), handler);
			} else {
				Toast.makeText(getActivity(), getString(StringIds.file_empty), Toast.LENGTH_SHORT).show();
				// An empty file gets both a toast and an alert, whose OK button goes to
				// DismissDialogListener2, which dismisses this field.
				alertDialog = new AlertDialog.Builder(getActivity()).create();
				alertDialog.setTitle(getString(StringIds.alert_title));
				alertDialog.setMessage(getString(StringIds.file_empty_alert_message));
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(StringIds.ok), new DismissDialogListener2(
						AttachmentListDialog.this));
				alertDialog.show();
			}
		} catch (final IOException e) {
			// A missing file raises FileNotFoundException, an IOException, so it is only logged
			// and the user sees nothing.
			ErrorLogger.log(e);
		} finally {
			// Closed in finally so the stream is released on both the open and the empty-file
			// paths.
			if (fileInputStream2 != null) {
				try {
					fileInputStream2.close();
				} catch (final IOException e) {
					ErrorLogger.log(e);
				}
			}
		}
		return true;
	}

	private ProgressDialog progressDialog;

}
