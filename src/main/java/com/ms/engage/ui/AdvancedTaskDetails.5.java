package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import unnamed.AppConstants;
import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ErrorLogger;
import unnamed.FeedItem;
import unnamed.HttpRequest;
import unnamed.KeyValuePair;
import unnamed.LabelStrings;
import unnamed.MediaItemGroup;
import unnamed.Milestone;
import unnamed.ProjectCache;
import unnamed.ProjectInfo;
import unnamed.Task;
import unnamed.TransactionQManager;
import unnamed.UploadQueueManager;

public class AdvancedTaskDetails extends EngageBaseActivity implements View.OnClickListener {

	private static final String DEFAULT_ACTION_ID = "1";
	public static final int MODE_EDIT = 2;
	public static final int ACTION_REMOVE = 3;

	WeakReference<AdvancedTaskDetails> activityRef;
	String parentId;
	String projectId;
	private String attachmentName;
	private String attachmentPath;
	private String attachmentSize;
	private String attachmentTime;
	private String feedId;
	private File cameraFile;
	private File attachmentFile;
	String selectedType;
	boolean hasChanges;
	private boolean isDirty;
	private ViewGroup container;
	Task task;
	public static boolean dataChanged;
	private Vector assigneeList;
	private ArrayList previousAssignees;
	private ArrayList addedItems;
	private boolean refreshRequired;
	private String originalPrimarySummary;
	private String assigneeTextOriginal;
	private String categoryText;
	private String assigneeText;
	private Vector participants;
	private Task draftTask;
	private final ArrayList<FeedItem> newAttachments = new ArrayList();
	private final ArrayList<FeedItem> attachments = new ArrayList();
	private MediaItemGroup helper;
	boolean assignMode;
	NestedScrollView scrollView;
	private boolean canShare;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Project selections are cleared for every result except ACTION_REMOVE, before the result
		// code is checked, so a cancelled picker also loses its selection.
		if (projectId != null && requestCode != ACTION_REMOVE) {
			ProjectCache.getInstance();
			ProjectInfo project = ProjectCache.getProject(projectId);
			if (project != null) {
				project.selectedItems.clear();
			}
		}
		// Anything other than RESULT_OK stops here; attachments and assignee lists stay as they
		// were.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
			case 205: // photo taken with the camera
				if (cameraFile != null) {
					List<Bitmap> bMapArray;
					// The first decoded bitmap is written back over the camera file as JPEG at
					// quality 100 before its size is read, so attachmentSize and model.size
					// describe the re-encoded file.
					bMapArray = (List<Bitmap>) MediaFileUtils.loadImageWithRotation(cameraFile.getAbsolutePath());
					if (bMapArray.size() > 0) {
						Bitmap bitmap = null;
						bitmap = bMapArray.get(0);
						try {
							// If the rewrite fails, the error is only logged and the attachment is
							// still added with whatever the file holds.
							FileOutputStream out = new FileOutputStream(cameraFile);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.flush();
							out.close();
						} catch (Exception e) {
							ErrorLogger.log(e);
						}

						attachmentName = cameraFile.getName();
						attachmentPath = cameraFile.getPath();
						attachmentTime = "" + System.currentTimeMillis();
						attachmentSize = cameraFile.length() + "";

						findViewById(ViewIds2.attachmentLayout).setVisibility(View.VISIBLE);
						final FeedItem model = new FeedItem();
						model.id = "" + System.currentTimeMillis();
						model.name = cameraFile.getName();
						model.size = "" + cameraFile.length();
						model.path = cameraFile.getPath();
						model.type = "image";
						model.timestamp = System.currentTimeMillis();
						model.isNew = true;
						addAttachment(model);
						populateAttachments();
						scheduleRefresh();
					}
				}
				break;
			case 206: // recorded video
				if (attachmentFile != null) {

					// When attachmentFile is still empty, the latest video found by
					// getLastVideoPath is copied into it and the source entry is then deleted.
					if (attachmentFile.length() == 0) {
						try {
							String videoPath = MediaFileUtils.getLastVideoPath(activityRef.get());
							if (videoPath.length() != 0) {
								final Uri uri;
								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
									uri = Utility.getFileUri((Context) activityRef.get(), new File(videoPath));
								} else {
									uri = Uri.fromFile(new File(videoPath));
								}
								AssetFileDescriptor videoAsset = getContentResolver().openAssetFileDescriptor(uri, "r");
								if (videoAsset != null) {
									FileInputStream in = videoAsset.createInputStream();
									FileOutputStream out = new FileOutputStream(attachmentFile);
									FileChannel inChannel = in.getChannel();
									FileChannel outChannel = out.getChannel();
									inChannel.transferTo(0, inChannel.size(), outChannel);
									in.close();
									out.close();
									videoAsset.close();
								}

								// Delete the original file after copying it
								final Uri deleteUri;
								// This builds the same URI as the read above, so the delete
								// targets the entry that was copied.
								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
									deleteUri = Utility.getFileUri((Context) activityRef.get(), new File(videoPath));
								} else {
									deleteUri = Uri.fromFile(new File(videoPath));
								}
								getContentResolver().delete(deleteUri, null, null);
							}
						} catch (Exception e) {
							// An exception here skips the delete, but the attachment below is
							// still added, possibly with length 0.
							ErrorLogger.log(e);
						}
					}

					// Name and size are read after the copy, so they describe the copied content.
					attachmentName = attachmentFile.getName();
					attachmentPath = attachmentFile.getPath();
					attachmentTime = "" + System.currentTimeMillis();
					attachmentSize = attachmentFile.length() + "";

					findViewById(ViewIds2.attachmentLayout).setVisibility(View.VISIBLE);
					final FeedItem model = new FeedItem();
					model.id = "" + System.currentTimeMillis();
					model.name = attachmentFile.getName();
					model.size = "" + attachmentFile.length();
					model.path = attachmentFile.getPath();
					model.type = "video";
					model.timestamp = System.currentTimeMillis();
					model.isNew = true;
					addAttachment(model);
					populateAttachments();
					scheduleRefresh();
				}
				break;
			case 208: // media browser
				if (data != null) {
					final ArrayList<FeedItem> models = new ArrayList();
					models.addAll((ArrayList<FeedItem>) data.getSerializableExtra("updated_list"));
					findViewById(ViewIds2.attachmentLayout).setVisibility(View.VISIBLE);
					// Only the first returned item is attached; any other entries in updated_list
					// are ignored.
					addAttachment(models.get(0));
					populateAttachments();
					scheduleRefresh();
				}
				break;
			case 8: // file browser
				findViewById(ViewIds2.attachmentLayout).setVisibility(View.VISIBLE);
				// A single captured_item takes precedence over the picked-items list.
				if (data.hasExtra("captured_item"))
					addAttachment((FeedItem) data.getSerializableExtra("captured_item"));
				else if (data != null) {
					processPickedItems(data);
				}

				populateAttachments();
				scheduleRefresh();
				break;
			default:
				if (data != null) {
					final Bundle bundle = data.getExtras();
					if (bundle != null) {
						// A missing action gives -1, which matches no branch, so only the text
						// maps below are cleared.
						int action = bundle.getInt("action", -1);
						final ArrayList<String> res = data.getExtras().getStringArrayList("data");

						if (action == ACTION_REMOVE) {
							hasChanges = true;
							// This local projectId shadows the field and holds a milestone id; the
							// project field is left unchanged.
							final String projectId = "" + bundle.getString("sel_milestone_id", "");
							if (!projectId.isEmpty()) {
								final Milestone milestone = findProjectById(projectId);
								if (milestone != null) {
									container.setVisibility(View.VISIBLE);
									container.findViewById(ViewIds2.milestoneLayout).setVisibility(View.VISIBLE);
									// saveTask reads this tag as the milestone id, so tag and
									// visible name must stay in step.
									container.findViewById(ViewIds2.milestoneName).setTag(milestone.id);
									((TextView) container.findViewById(ViewIds2.milestoneName)).setText(milestone.name);
								}
							}
						} else if (action == 0 && !assignMode) {
							hasChanges = true;
							// Request code 0 updates the responsible list and 1 updates the
							// reviewer list.
							if (requestCode == 0) {
								previousAssignees = res;
								categoryText = createResponsibleList2(resolveCommandsOrDefault(previousAssignees));
							} else if (requestCode == 1) {
								addedItems = res;
								assigneeText = createReviewerList2(resolveCommands(addedItems));
							}
						} else if (action == 1) {

							hasChanges = true;
							if (requestCode == 0) {
								previousAssignees = res;
								categoryText = createResponsibleList2(resolveCommandsOrDefault(previousAssignees));
							} else if (requestCode == 1) {
								addedItems = res;
								assigneeText = createReviewerList2(resolveCommands(addedItems));
							}
						} else if (action == 2) {
							hasChanges = true;
							// A null or empty result selects no project (""). Changing the project
							// resets responsible to the default, reviewers to the current member
							// only, and the milestone to "-1".
							projectId = (res == null || res.isEmpty() ? "" : ("" + res.get(0)));
							categoryText = createResponsibleList2(resolveCommandsOrDefault(new ArrayList()));
							updateProject(projectId);
							addedItems.clear();
							addedItems.add(Engage.currentMember.id);
							assigneeText = createReviewerList2(resolveCommands(addedItems));
							container.findViewById(ViewIds2.milestoneName).setTag("-1");
							((TextView) container.findViewById(ViewIds2.milestoneName)).setText("");
						}
						// Both maps are cleared after every result that carries extras, whichever
						// branch ran.
						ChatDataManager.textMapA.clear();
						ChatDataManager.textMapB.clear();

					}
				}
		}
	}


	private void scheduleRefresh() {
		// The scroll is posted rather than run directly, so it executes after the attachment views
		// just added are laid out.
		scrollView.post(new ScrollToBottomRunnable(this));
	}


	private static boolean isTaskOwner(Task task) {
		if (task != null) {

			// This check comes first, so an Accepted task is never treated as owned, even by its
			// owner or assignee.
			if (task.acceptanceStatus != null && (task.acceptanceStatus.equalsIgnoreCase("Accepted"))) {
				return false;
			}

			if (task.ownerId != null && task.ownerId.equals(Engage.currentUserId)) {
				return true;
			}
			if (task.assignedTo != null && task.assignedTo.equals(Engage.currentUserId)) {
				return true;
			}
			if (task.memberList != null) {
				Vector vector = task.memberList;
				for (int i = 0; i < vector.size(); i++) {
					// memberList holds KeyValuePair entries whose key is compared with the current
					// user id.
					if (((KeyValuePair) vector.elementAt(i)).key.equals(Engage.currentUserId)) {
						return true;
					}
				}

			}
			// An open task with no assignee (null, empty or the literal "null") counts as owned by
			// anyone.
			if (task.isOpen && (task.assignedTo == null || task.assignedTo.length() == 0 || task.assignedTo.equals("null"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true for the owner, an admin, or when canShare is set. task must be non-null.
	 */
	private boolean canEdit(Task task) {
		if (task.ownerId != null && task.ownerId.equals(Engage.currentUserId)) {
			return true;
		}

		if (Utility.isAdmin(activityRef.get())) {
			return true;
		}

		if (canShare) {
			return true;
		}

		return false;
	}

	private void deleteTask() {
		if (task != null) {
			DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.progressMessage), true, "1");
			String taskId = task.id;

			String[] parameters = new String[1];

			HttpRequest request = new HttpRequest("DELETE", PrefKeys.deleteTaskUrl + taskId + ".json", Utility.getRequestHeaders(), 105, parameters, ChatDataManager.engageComm, activityRef.get(), task);
			TransactionQManager.getInstance().addToSecondaryQueue(request);
			// This is set as soon as the request is queued, before any server response.
			dataChanged = true;
		}
	}

	private void saveTask() {

		// Check if project/update is set
		if (task == null && (Engage.members || !LabelStrings.allowTaskWithoutProject)) {
			if (projectId == null || projectId.equals("-1") || projectId.isEmpty()) {
				Toast.makeText(activityRef.get(), "Please select a " + LabelStrings.projectPlural, Toast.LENGTH_LONG).show();
				return;
			}
		}

		// From here on, "no project" is always sent as "".
		if (projectId == null || projectId.equals("-1")) {
			projectId = "";
		}

		/**
		 * Get title
		 */
		String title = ((EditText) findViewById(ViewIds2.titleEdit)).getText().toString().trim();
		if (title.length() > 0) {
			title = Utility.encodeText(title);
		} else {
			Toast.makeText(activityRef.get(),

					getString(StringIds.titleRequiredPrefix)
					.concat(" ").concat(AppConstants.taskLabel).concat(" ").concat(getString(StringIds.titleRequiredSuffix)),
					Toast.LENGTH_SHORT).show();
			return;
		}

		/**
		 * Get due date
		 */

		String dueDateFmt = "ondate";
		String dateText = "";
		String date = ((TextView) findViewById(ViewIds2.dueDateText)).getText().toString();
		// The none label sends due date type "unspecified" with an empty dateText.
		if (date.equalsIgnoreCase(getString(StringIds.noneLabel))) {
			dueDateFmt = "unspecified";
		} else {

			Calendar calendar = Calendar.getInstance();
			// Calendar.MONTH is 0-based, hence +1. The parts are joined unpadded in month-day-year
			// order to match parseDateMdy.
			int f_month = calendar.get(Calendar.MONTH) + 1;
			int f_day = calendar.get(Calendar.DAY_OF_MONTH);
			int f_year = calendar.get(Calendar.YEAR);

			String today = "" + f_month + "-" + f_day + "-" + f_year;

			// When the date has not been changed, a due date before today is rejected.
			if (!isDirty) {
				if (DateTimeUtils.hoursBetween(DateTimeUtils.parseDateMdy("" + today), DateTimeUtils.parseDateMdy("" + date)) < 0) {
					Toast.makeText(activityRef.get(), getString(StringIds.pastDueDateError), Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// For an edited existing task, the past-date check applies only if the date differs
			// from the stored one, so an already-past stored date can be kept. The stored dueDate
			// is in seconds; appending "000" makes it milliseconds, e.g. "1700000000" gives
			// 1700000000000.
			if (task != null && isDirty && DateTimeUtils.daysBetween(DateTimeUtils.parseDateMdy(date), Long.parseLong(task.dueDate + "000")) != 0.0) {
				if (DateTimeUtils.hoursBetween(DateTimeUtils.parseDateMdy("" + today), DateTimeUtils.parseDateMdy("" + date)) < 0) {
					Toast.makeText(activityRef.get(), getString(StringIds.pastDueDateError), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The server value is in seconds: milliseconds divided by 1000.
			dateText = String.valueOf((DateTimeUtils.parseDateMdy(date) / 1000));
		}

		/**
		 * Get visibility
		 */
		String visibility = ((TextView) findViewById(ViewIds2.visibilityText)).getText().toString();


		String caption = ((EditText) findViewById(ViewIds2.descriptionEdit)).getText().toString().trim();
		if (caption.length() >= 0) {
			caption = Utility.encodeText(caption);
		}


		/**
		 * Assignees
		 */

		ArrayList<String> assigneeArray = new ArrayList<>();
		if (participants != null && participants.size() > 0) {
			ColleagueCache.getInstance();
			// If the colleague cache is not loaded, no assignees are sent even when participants
			// exist.
			if (ColleagueCache.allColleagues != null) {
				Enumeration r_enum = participants.elements();
				while (r_enum.hasMoreElements()) {

					String memberId = ((Colleague) r_enum.nextElement()).id;

					// The "-1" placeholder entry is never sent as an assignee.
					if (!memberId.equals("-1")) {
						assigneeArray.add(memberId);
					}
				}
			}
		}
		String allAssignedTo = UiUtils.joinWithColon(assigneeArray);


		String estimate = ((TextView) findViewById(ViewIds2.estimateText)).getText().toString();


		String reviewerText = ((TextView) findViewById(ViewIds2.reviewerPermissionText)).getText().toString();
		String reviewerPermission = "";
		// Blank or the none label maps to none, the view-only label to view-only, and any other
		// text to modify. The responsible permission below follows the same rule.
		if (reviewerText.trim().length() == 0 || reviewerText.trim().equalsIgnoreCase(getString(StringIds.permissionNone))) {
			reviewerPermission = Utility.getLocalizedString(activityRef.get(), StringIds.permissionNone);
		} else if (reviewerText.trim().equalsIgnoreCase(getString(StringIds.permissionViewOnly))) {
			reviewerPermission = Utility.getLocalizedString(activityRef.get(), StringIds.permissionViewOnly);
		} else {
			reviewerPermission = Utility.getLocalizedString(activityRef.get(), StringIds.permissionModify);
		}


		/**
		 * Timespent label
		 */

		String timespent = ((TextView) findViewById(ViewIds2.timeSpentText)).getText().toString();

		/**
		 * Responsible permission label
		 */
		String responsibleText = ((TextView) findViewById(ViewIds2.responsiblePermissionText)).getText().toString();
		String responsiblePermission = "";
		if (responsibleText.trim().length() == 0 || responsibleText.trim().equalsIgnoreCase(getString(StringIds.permissionNone))) {
			responsiblePermission = Utility.getLocalizedString(activityRef.get(), StringIds.permissionNone);
		} else if (responsibleText.trim().equalsIgnoreCase(getString(StringIds.permissionViewOnly))) {
			responsiblePermission = Utility.getLocalizedString(activityRef.get(), StringIds.permissionViewOnly);
		} else {
			responsiblePermission = Utility.getLocalizedString(activityRef.get(), StringIds.permissionModify);
		}

		String milestoneId = "";
		// A tag of "-1" means no milestone; both the create and update paths send it as "".
		if (container.findViewById(ViewIds2.milestoneName).getTag() != null) {
			milestoneId = ((String) container.findViewById(ViewIds2.milestoneName).getTag());
		}
		String channelId = "";
		if (feedId != null && feedId.length() != 0) {
			channelId = feedId;
		}

		String privacy = "";
		// Any selected project forces Public. Without one, only "EveryOne in Network"
		// (case-insensitive) gives Public.
		if (projectId != null && projectId.length() != 0 && !projectId.equals("-1")) {
			privacy = "Public";
		} else {
			if (visibility.equalsIgnoreCase("EveryOne in Network")) {
				privacy = "Public";
			} else {
				privacy = "Private";
			}
		}

		final ArrayList<FeedItem> assets = attachments;

		String attachmentDetails = "[]";


		if (task == null) {
			visibility = privacy.toLowerCase();
			Vector assignees = assigneeList;

			String categoryId = projectId;
			String messageId = parentId;


			if (milestoneId.equals("-1")) {
				milestoneId = "";
			}

			draftTask.title = title;
			draftTask.description = caption;
			// An empty estimate or time spent is stored as -1.
			if (estimate != null && estimate.length() > 0) {
				draftTask.estimate = Integer.parseInt(estimate);
			} else {
				draftTask.estimate = -1;
			}
			draftTask.reviewerPermission = reviewerPermission;
			if (timespent != null && timespent.length() > 0) {
				draftTask.timeSpent = Integer.parseInt(timespent);
			} else {
				draftTask.timeSpent = -1;
			}
			draftTask.responsiblePermission = responsiblePermission;


			draftTask.assignedTo = allAssignedTo;
			draftTask.dueDateType = dueDateFmt.toLowerCase();
			draftTask.dueDate = dateText;
			draftTask.taskType = selectedType;
			draftTask.privacy = visibility;
			draftTask.memberList = assignees;
			draftTask.projectId = categoryId;
			draftTask.channelId = channelId;
			draftTask.parentId = messageId;
			draftTask.milestoneId = milestoneId;


			if (assets.size() > 0 || newAttachments.size() > 0) {
				UploadQueueManager.getInstance();
				// The queued media group is flagged as upload-requested before the packet is
				// handed to the upload queue.
				MediaItemGroup model = UploadQueueManager.findModelByTag(helper.tag);
				if (model != null) {
					model.uploadRequested = true;
				}
				UploadQueueManager.getInstance().uploadPacket(draftTask);
			} else {
				RequestUtility.fetchThreadPosts(draftTask, activityRef.get(), attachmentDetails);
			}
			// A new task finishes immediately with refreshRequired false; it is not waiting for a
			// server reply.
			dataChanged = true;
			newTaskAdded = true;
			refreshRequired = false;
			Intent in = new Intent();
			in.putExtra("refreshRequired", refreshRequired);
			setResult(RESULT_OK, in);
			finish();
		} else {
			// This list comes from assigneeList, separate from allAssignedTo, which is built from
			// participants.
			ArrayList<String> rList = new ArrayList<>();
			if (assigneeList != null && assigneeList.size() > 0) {
				ColleagueCache.getInstance();
				if (ColleagueCache.allColleagues != null) {
					Enumeration r_enum = assigneeList.elements();
					while (r_enum.hasMoreElements()) {
						rList.add(((Colleague) r_enum.nextElement()).id);
					}
				}
			}
			final String str = UiUtils.joinWithColon(rList);

			// A refresh is needed when the responsible summary changed or the reviewer text
			// changed; the reviewer comparison ignores case.
			if (!categoryText.equals(originalPrimarySummary)) {
				refreshRequired = true;
			} else {
				if (!assigneeText.equalsIgnoreCase(assigneeTextOriginal)) {
					refreshRequired = true;
				} else {
					refreshRequired = false;
				}
			}

			HttpRequest request = new HttpRequest("PUT", PrefKeys.updateTaskUrl + task.id
					+ ".json", Utility.getRequestHeaders(), 104, new String[1], ChatDataManager.engageComm, activityRef.get(), null);

			// The parameters are positional. The first slot is the request's own requestId, so the
			// array can only be built after the request exists.
			request.parameters = new String[]{"" + request.requestId, title, caption,
					(estimate), reviewerPermission, timespent, responsiblePermission, allAssignedTo, dueDateFmt.toLowerCase(), dateText, selectedType, privacy.toLowerCase(), str, projectId, channelId, parentId, milestoneId.equals("-1") ? "" : milestoneId, attachmentDetails};
			TransactionQManager.getInstance().addToSecondaryQueue(request);
			// The update path does not finish the activity here.
			DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.progressMessage), true, "1");
		}

	}


}
