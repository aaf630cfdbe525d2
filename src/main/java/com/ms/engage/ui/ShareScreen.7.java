package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.ms.engage.Engage;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.RequestFactory;
import com.ms.engage.datetimepicker.DatePickerBuilder;
import com.ms.engage.datetimepicker.DateTimePickerListener;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import unnamed.ChatDataManager;
import unnamed.ChatThread;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache2;
import unnamed.FeedItem;
import unnamed.FeedManager;
import unnamed.HttpRequest;
import unnamed.ImageLoader2;
import unnamed.ItemPickerListener;
import unnamed.MapReadyListener;
import unnamed.MediaItemGroup;
import unnamed.Message2;
import unnamed.MessageItem;
import unnamed.PageItem;
import unnamed.RequestProcessor;
import unnamed.TransactionQManager;
import unnamed.UpdateCallback;
import unnamed.UploadQueueManager;

/**
 * Compose and share screen. One click handler drives posts, updates, edits, comments, polls and
 * attachment picking. Each flow is chosen by string-id tags set on its views.
 */
@SuppressLint("ResourceAsColor")
public class ShareScreen extends EngageBaseActivity implements
		View.OnClickListener, UpdateCallback, MapReadyListener,
		ItemPickerListener {
	static String discardTag;
	static String confirmTag;
	static String shareTag;

	private ArrayList<Colleague> selectedRecipients;
	private MessageItem feed;
	private Message2 comment;
	String projectId;
	MentionMultiAutoCompleteTextView mentionInput;
	EditText titleInput;
	private LinearLayout optionsLayout2;
	private boolean isProject;
	private boolean isColleague;
	private int requestCode;
	private MessageItem draft;
	private MediaItemGroup attachmentSession;
	private Message2 pendingComment;
	LinearLayout footerLayout;
	private RelativeLayout notifyLayout;
	TextView actionLabel;
	private Dialog discardDialog;
	private ImageLoader2 presenter;
	private Dialog uploadDialog;
	private Bundle extras;
	long expiryTime;
	private boolean dateEnabled;
	Dialog dialog;
	WeakReference<ShareScreen> activityRef;
	TextView audienceText;
	private String lastText;
	PageItem group;
	private Colleague currentFeed;
	private String editMessageId;
	int selectedIndex = -1;
	private final ArrayList<FeedItem> attachments2 = new ArrayList<>();
	private final ArrayList<FeedItem> selectedGroups = new ArrayList<>();
	private ArrayList<FeedItem> addedRecipients = new ArrayList<>();
	private ArrayList<FeedItem> attachments = new ArrayList<>();
	private final ArrayList<FeedItem> selectedItems = new ArrayList<>();
	private String feedId = "";
	private String parentFeedId = "";
	private String pendingUploadName = null;
	Bundle savedState = null;
	private String currentPageId = "";
	boolean isEditing = false;
	int checkState = 1;
	private boolean isAtLeast115 = true;
	String pendingText = null;
	boolean saveState = false;
	boolean hasItems = false;
	boolean canMention = false;
	private boolean isFiltering = false;
	private final DateTimePickerListener dateListener = new ShareDatePickerListener(
			this);
	ArrayList<String> selectedIds = new ArrayList<>();

	/**
	 * Dispatches on the clicked view's id. For the send button, the action comes from the
	 * string-id tag on mentionInput and the audience from the tag on actionLabel.
	 */
	@Override
	public void onClick(View v) {
		// Read once up front; only the file-chooser row uses this copy.
		final String storageState = Environment.getExternalStorageState();
		int id = v.getId();
		// Each send action below returns after it is handled. Empty text gets a toast only in the
		// update, edit, comment and poll flows.
		if (id == ViewIds2.sendButton) {
			isFiltering = true;
			Utility.hideKeyboard((Activity) activityRef.get());
			int currentLabelId = Utility.getViewTagInt((View) mentionInput);
			if (currentLabelId == StringIds.actionPost) {
				// checkRecipientsAllowed runs only when attachments or groups are selected. A
				// text-only post skips it.
				if (attachments2.size() > 0 || selectedGroups.size() > 0) {
					if (!checkRecipientsAllowed()) {
						return;
					}
				}
				String postContent = UiUtils.toPlainMentionText(mentionInput.getText());
				int audienceLabelId = Utility.getTextTagInt(actionLabel);
				if (audienceLabelId == StringIds.actionTeam) {
					// A team audience here needs at least one id in selectedIds. The Next and
					// Audience flows instead require a picked group.
					if (selectedIds == null || selectedIds.isEmpty()) {
						Utility.showToast((Context) activityRef.get(), getString(StringIds.errorNoTeam));
						return;

					} else {
						shareTo(postContent, true);
						return;
					}
				} else if (audienceLabelId == StringIds.actionEveryone) {
					shareTo(postContent, false);
					return;
				} else
					return;
			} else if (currentLabelId == StringIds.actionSave) {
				saveDraft(false);
				return;
			} else if (currentLabelId == StringIds.actionUpdate) {
				String updateContent = UiUtils.toPlainMentionText(mentionInput.getText());
				if (currentFeed != null) {
					if (updateContent == null || updateContent.length() <= 0) {
						String errorMsg = getString(StringIds.errorPrefix) + " " + getString(StringIds.errorEmpty);
						Utility.showToast((Context) activityRef.get(), errorMsg);
						return;
					} else {
						lastText = updateContent;
						if (attachments2.size() > 0 || selectedGroups.size() > 0) {
							if (attachmentSession == null) {
								draft.layoutMode = 1;
								// prepared[0] is the JSON part passed to postWallUpdate, and
								// prepared[1] the file list. With no files the update is posted at
								// once.
								Object[] prepared = Utility.buildJsonArrayParts((Object) draft);
								ArrayList<FeedItem> files = (ArrayList<FeedItem>) prepared[1];
								if (files != null && files.size() > 0) {
									if (selectedItems.size() > 0) {
										addAttachments((Collection) selectedItems);
										final String activityMsg = Utility.buildActivityMessage(
												currentFeed.name, currentFeed.feedKey,
												Engage.userName, Utility.getFelixId(activityRef.get()),
												"", "WAL", "Android", "", "", updateContent, "");
										addMessageItem(feedId, "WAL", Engage.userName,
												updateContent, "", "", Utility.getFelixId(activityRef.get()),
												currentFeed.feedKey,
												String.valueOf(System.currentTimeMillis()),
												"", "", activityMsg, getLoggedInUserId(),
												"", "", 0, "false");
										MediaItemGroup session = UploadQueueManager
												.getInstance().findModelByTag(
														attachmentSession.type);
										((MessageItem) session.source).displayName = updateContent;
										session.expanded = true;
									}
								} else {
									RequestUtility.postWallUpdate((String) prepared[0], updateContent, currentFeed.feedKey, feedId, getSenderId(), (RequestProcessor) activityRef.get());
								}
								finishWithResult();
								return;
							} else {
								final String activityMsg = Utility.buildActivityMessage(
										currentFeed.name, currentFeed.feedKey,
										Engage.userName, Utility.getFelixId(activityRef.get()),
										"", "WAL", "Android", "", "", updateContent, "");
								addMessageItem(feedId, "WAL", Engage.userName,
										updateContent, "", "", Utility.getFelixId(activityRef.get()),
										currentFeed.feedKey,
										String.valueOf(System.currentTimeMillis()),
										"", "", activityMsg,
										getLoggedInUserId(), "", "", 0,
										"false");
								// The layout mode is set before the draft is queued for upload and
								// prepended to the feed lists.
								draft.layoutMode = 1;
								MediaItemGroup session = UploadQueueManager
										.getInstance().findModelByTag(
												attachmentSession.type);
								((MessageItem) session.source).displayName = updateContent;
								session.expanded = true;
								UploadQueueManager.getInstance().uploadRequest(
										draft);
								FeedManager.getInstance().addFeedWithFlag(draft, true);
								FeedManager.getInstance().prependFeed(draft);
								FeedManager.getInstance().prependToRecent(draft);
								finishWithResult();
								return;
							}
						} else {
							final String activityMsg = Utility.buildActivityMessage(
									currentFeed.name, currentFeed.feedKey,
									Engage.userName, Utility.getFelixId(activityRef.get()),
									"", "WAL", "Android", "", "", updateContent, "");
							addMessageItem(feedId, "WAL", Engage.userName, updateContent,
									"", "", Utility.getFelixId(activityRef.get()),
									currentFeed.feedKey,
									String.valueOf(System.currentTimeMillis()),
									"", "", activityMsg, getLoggedInUserId(), "",
									"", 0, "false");
							// The draft is added to the feed lists before the request is sent, so
							// it shows at once.
							FeedManager.getInstance().addFeedWithFlag(draft, true);
							FeedManager.getInstance().prependToRecent(draft);
							FeedManager.getInstance().prependFeed(draft);
							// "[]" is sent as the attachment list since this branch has no
							// attachments or groups.
							RequestUtility.postWallUpdate("[]", updateContent, currentFeed.feedKey, feedId, getSenderId(), (RequestProcessor) activityRef.get());
							finishWithResult();
							return;
						}
					}
				} else {
					String errorMsg = getString(StringIds.errorNoAccess);
					Utility.showToast((Context) activityRef.get(), errorMsg);
					return;
				}

			} else if (currentLabelId == StringIds.actionPublish) {
				if (attachments2.size() > 0 || selectedGroups.size() > 0) {
					if (!checkRecipientsAllowed()) {
						return;
					}
				}
				String eventTitle = UiUtils.toPlainMentionText(mentionInput.getText());
				int audienceLabelId = Utility.getTextTagInt(actionLabel);
				if (audienceLabelId == StringIds.actionTeam) {
					if (selectedIds == null || selectedIds.isEmpty()) {
						Utility.showToast((Context) activityRef.get(), getString(StringIds.errorNoTeam));
						return;
					} else {
						publishGroupPost(eventTitle, true);
						return;
					}
				} else if (audienceLabelId == StringIds.actionEveryone) {
					publishGroupPost(eventTitle, false);
					return;
				} else
					return;
			} else if (currentLabelId == StringIds.actionNext) {
				// When isAtLeast115 is false, submitShare runs without any audience check.
				if (isAtLeast115) {
					int audienceLabelId = Utility.getTextTagInt(actionLabel);
					if (audienceLabelId == StringIds.actionTeam) {
						if (group != null) {
							submitShare();
							return;
						} else {
							Utility.showToast((Context) activityRef.get(), getString(StringIds.errorNoTeam));
							return;

						}
					} else if (audienceLabelId == StringIds.actionEveryone) {
						submitShare();
					} else {
						return;
					}
				} else {
					submitShare();
					return;
				}

			} else if (currentLabelId == StringIds.actionBack) {
				sendPost(0);
				return;
			} else if (currentLabelId == StringIds.actionEdit) {
				String editContent = UiUtils.toPlainMentionText(mentionInput.getText());
				if (editContent != null && editContent.length() > 0) {
					lastText = editContent;
					// Only the locally shown text is HTML-encoded. The request below sends the raw
					// editContent.
					lastText = Utility.encodeForHtml(lastText);
					String currentUserId = getSenderId();
					if (Utility.isNetworkConnected2(activityRef.get())) {
						// The old text and flag are read before displayName is overwritten below.
						// Once it is, only the new text remains, so they travel with the request
						// in its extras.
						String prevMessage = feed.displayName;
						boolean prevStarred = feed.starred;
						feed.tags2.clear();
						if (!currentUserId.isEmpty())
							feed.tags2.add(currentUserId);
						String isChat = feed instanceof ChatThread ? "true"
								: "false";
						String isProjectFlag = isProject ? "true" : "false";
						String projectIdValue = projectId;
						String isColleagueFlag = isColleague ? "true"
								: "false";
						RequestProcessor processor = activityRef.get();
						// This request map shadows the extras Bundle field for the rest of the
						// block.
						HashMap<String, Object> extras = new HashMap<>();
						// The argument order is text, chat flag, project flag, project id,
						// colleague flag, then the first tag. That tag is the sender id just
						// added, or "" when there is none.
						String[] modelArgs = { editContent, isChat, isProjectFlag,
								projectIdValue, isColleagueFlag,
								feed.tags2 != null && feed.tags2.isEmpty() ? ""
										: feed.tags2.get(0) };
						String url = PrefKeys.BASE_URL + PrefKeys.API_PATH
								+ feed.itemId + ".json";
						HttpRequest modelRequest1 = new HttpRequest(
								1,
								"PUT", url,
								Utility.getSessionCookie(),
								216,
								modelArgs,
								ChatDataManager.engageComm, processor, null, 1);
						extras.put("feed", feed);
						extras.put("oldMessage", prevMessage);
						extras.put("isEdited", Boolean.valueOf(prevStarred));
						modelRequest1.extras = extras;
						TransactionQManager.getInstance().addToSecondaryQueue(modelRequest1);

						if (feed instanceof ChatThread) {
							feed.displayName = lastText;
							FeedManager.getInstance().updateItemState((ChatThread) feed, true, feed.displayName);
						} else {
							feed.displayName = lastText;
							if (isProject) {
								FeedManager.getInstance().updateFeedDetails(feed, true,
										feed.displayName);
								ConversationCache2.findConversation(projectId);
								PageItem.updateCachedPage(feed, true, feed.displayName);
							} else if (isColleague) {
								feed.profileId
										.equals(ColleagueProfileView.PROFILE_TAG);
								FeedManager.getInstance().updateFeedState(feed,
										true, feed.displayName);
							} else {
								FeedManager.getInstance().updateFeedDetails(feed,
										true, feed.displayName);
								if (feed.type.equals("WAL")) {
									if (feed.profileId
											.equals(Engage.userId)) {
										FeedManager.getInstance().updateRecentFeed(feed, true, feed.displayName);
									}
								}
							}
						}
					} else {
						// With no network the screen stays open and nothing is shown to the user.
						return;
					}
					finishWithResult();
					return;
				} else {
					String errorMsg = getString(StringIds.errorPrefix) + " " + getString(StringIds.errorEmpty);
					Utility.showToast((Context) activityRef.get(), errorMsg);
					return;
				}
			} else if (currentLabelId == StringIds.actionOne
					|| currentLabelId == StringIds.actionTwo
					|| currentLabelId == StringIds.actionThree) {
				String message = UiUtils.toPlainMentionText(mentionInput.getText());
				String userId = getSenderId();
				if (message != null && message.length() > 0) {
					lastText = message;
					lastText = Utility.encodeForHtml(lastText);
					if (Utility.isNetworkConnected2(activityRef.get())) {
						// The old text and flag are captured before messageText is replaced. Only
						// the raw message goes in the request; lastText, encoded, is used locally.
						String oldContent = comment.messageText;
						boolean oldForward = comment.isArchived;
						comment.recipientIds.clear();
						if (!userId.isEmpty())
							comment.recipientIds.add(userId);
						RequestProcessor processor = activityRef.get();
						HashMap<String, Object> extras = new HashMap<>();
						String readStatus = pendingUploadName;
						String[] modelArgs = { message,
								readStatus,
								comment.recipientIds != null
										&& comment.recipientIds.isEmpty() ? ""
										: comment.recipientIds.get(0) };
						String url = PrefKeys.BASE_URL
								+ PrefKeys.COMMENT_PATH + comment.feedKey
								+ ".json";
						HttpRequest modelRequest1 = new HttpRequest(
								1,
								"PUT", url,
								Utility.getSessionCookie(),
								219,
								modelArgs,
								ChatDataManager.engageComm, processor, null, 1);
						extras.put("comment", comment);
						extras.put("oldMessage", oldContent);
						extras.put("isEdited", Boolean.valueOf(oldForward));
						modelRequest1.extras = extras;

						TransactionQManager.getInstance().addToSecondaryQueue(modelRequest1);

						comment.messageText = lastText;
						// A parentId of "-1" means the comment has no parent. Any other value is
						// looked up as the parent whose replies list holds this comment.
						if (comment.parentId.equals("-1")) {
							if (feed != null)
								feed.updateComment(comment, true, comment.messageText);
							else {
								// Without a feed, the comment is found in the shared chatSorter.
								// An index of -1 leaves the cached copy untouched.
								int index = ChatDataManager.chatSorter.indexOf(comment);
								if (index != -1) {
									ChatDataManager.chatSorter.get(index).messageText = comment.messageText;
									ChatDataManager.chatSorter.get(index).formattedText = Message2.wrapHighlight(comment.messageText);
									ChatDataManager.chatSorter.get(index).isArchived = true;
								}
							}
							finishWithResult();
						} else if (feed != null) {
							Message2 parent = feed.findCommentById(comment.parentId);
							final int index = parent.replies
									.indexOf(comment);
							if (index != -1) {
								parent.replies.get(index).messageText = comment.messageText;
								parent.replies.get(index).formattedText = Message2
										.wrapHighlight(comment.messageText);
								parent.replies.get(index).isArchived = true;

							}
						} else {
							final Message2 msg2 = (Message2) ChatDataManager.chatSorter
									.findById(comment.parentId);
							final int index = msg2.replies.indexOf(comment);
							if (index != -1) {
								msg2.replies.get(index).messageText = comment.messageText;
								msg2.replies.get(index).formattedText = Message2.wrapHighlight(comment.messageText);
								msg2.replies.get(index).isArchived = true;

							}
						}
						launchingOther = true;
						finish();
					} else {
						return;
					}
				} else {
					String errorMsg = getString(StringIds.errorPrefix) + " " + getString(comment.typeCode == 1 ? StringIds.hintComment : StringIds.hintAnswer);
					Utility.showToast((Context) activityRef.get(), errorMsg);
				}
				return;
			} else if (currentLabelId == StringIds.actionAddCoworker) {
				sendInvitation();
				return;
			} else if (currentLabelId == StringIds.actionQuestion) {
				dialog = UiUtils.createTextDialogRes((Activity) activityRef.get(), (View.OnClickListener) activityRef.get(),
						StringIds.questionTitle, StringIds.dialogOk);
				dialog.setCancelable(true);

				dialog.findViewById(ViewIds2.dialogPositive).setTag(
						"QuestionComment");
				((TextView) dialog.findViewById(ViewIds2.dialogPositive))
						.setText(StringIds.hintComment);

				dialog.findViewById(ViewIds2.dialogNegative).setTag(
						"QuestionComment");
				((TextView) dialog.findViewById(ViewIds2.dialogNegative))
						.setText(StringIds.hintReply);
				dialog.show();
				return;
			} else if (currentLabelId == StringIds.actionComment) {
				final String commentText = UiUtils.toPlainMentionText(mentionInput.getText());
				if (commentText != null && commentText.length() > 0) {
					new RequestFactory();
					pendingComment = RequestFactory.createMergedRequest(
							parentFeedId, commentText, Engage.userName,
							"Android", String
									.valueOf(new Date().getTime()),
							Utility.getFelixId(activityRef.get()),
							getLoggedInUserId(), pendingComment);
					pendingComment.typeCode = 0;
					pendingComment.parentId = comment.feedKey;
					pendingComment.formattedBody = UiUtils
							.buildCommentLabel(
									pendingComment,
									pendingComment.senderName,
									pendingComment.feedId);
					// The new reply goes in at index 0 before any request is queued, so it shows
					// first straight away.
					comment.replies.add(0, pendingComment);
					String currentUserId = getSenderId();
					if (pendingComment.recipientIds == null) {
						pendingComment.recipientIds = new ArrayList<>();
					}
					pendingComment.recipientIds.clear();
					if (!currentUserId.isEmpty())
						pendingComment.recipientIds.add(currentUserId);
					// The reply goes to the feed endpoint when the Bundle has a non-empty feedId,
					// else to the file endpoint when it has a non-empty docId. With neither, the
					// reply is only inserted locally.
					if (extras.getString("feedId") != null
							&& !extras.getString("feedId")
									.isEmpty()) {
						String bcFeedId;
						if (feed != null) {
							// The opened feed's key is preferred; the feedId field is the fallback
							// when no feed was passed.
							bcFeedId = feed.feedKey;
						} else {
							bcFeedId = feedId;
						}
						Message2 bcComment = pendingComment;
						Message2 prevComment = comment;
						RequestProcessor processor = activityRef.get();
						String[] modelArgs = {
								"[]",
								commentText,
								bcComment.parentId,
								bcComment.recipientIds.isEmpty() ? ""
										: bcComment.recipientIds.get(0) };

						String url = PrefKeys.BASE_URL
								+ PrefKeys.API_PATH + bcFeedId + PrefKeys.COMMENT_SUFFIX;
						HttpRequest modelRequest1 = new HttpRequest(
								1,
								"POST", url,
								Utility.getSessionCookie(),
								323,
								modelArgs,
								ChatDataManager.engageComm, processor, null, 1);
						// This map shadows the activity's extras Bundle inside the block. The
						// feedId/docId conditions above read the Bundle, and everything below
						// reads the request map.
						HashMap<String, Object> extras = new HashMap<>();
						extras.put("feedId", bcFeedId);
						extras.put("myMsg", commentText);
						extras.put("dummyComment", bcComment);
						extras.put("parentComment", prevComment);
						modelRequest1.extras = extras;
						TransactionQManager.getInstance()
								.addToSecondaryQueue(modelRequest1);

					} else if (extras.getString("docId") != null
							&& !extras.getString("docId")
									.isEmpty()) {
						RequestUtility.postFileComment(
								(RequestProcessor) activityRef.get(), extras
										.getString("docId"),
								commentText, pendingComment.parentId,
								pendingComment, comment, activityRef.get());

					}

					launchingOther = true;
					finish();
				} else {
					String errorMsg = getString(StringIds.errorPrefix) + " " + getString(StringIds.actionComment);
					Utility.showToast((Context) activityRef.get(), errorMsg);
					return;
				}
				return;
			} else if (currentLabelId == StringIds.actionMessage) {
				if (attachments2.size() > 0 || selectedGroups.size() > 0) {
					if (!checkRecipientsAllowed()) {
						return;
					}
				}
				String messageBody = UiUtils.toPlainMentionText(mentionInput.getText());
				int audienceLabelId = Utility.getTextTagInt(actionLabel);
				if (audienceLabelId == StringIds.actionTeam) {
					if (selectedIds == null || selectedIds.isEmpty()) {
						Utility.showToast((Context) activityRef.get(), getString(StringIds.errorNoTeam));
						return;

					} else {
						createPost(messageBody, true);
						return;
					}
				} else if (audienceLabelId == StringIds.actionEveryone) {
					createPost(messageBody, false);
					return;
				} else
					return;
			} else if (currentLabelId == StringIds.actionPoll) {
				String messageBody = UiUtils.toPlainMentionText(mentionInput.getText());
				if (messageBody != null && messageBody.length() > 0) {
					lastText = messageBody;
					lastText = Utility.encodeForHtml(lastText);
					if (Utility.isNetworkConnected2(activityRef.get())) {
						String prevMessage = feed.displayName;
						String prevTime = feed.forwardedFrom;
						String prevAllowComment = feed.cached ? "YES" : "NO";
						feed.displayName = lastText;
						// expiryTime is in milliseconds and the request carries seconds: 90000 ms
						// is sent as "90". An expiry of 0 is sent as an empty string.
						feed.forwardedFrom = expiryTime != 0L ? "" + (expiryTime / 1000L) : "";

						SwitchCompat notifySwitch = (SwitchCompat) optionsLayout2
								.findViewById(ViewIds2.everyoneSwitch);
						feed.cached = notifySwitch.isChecked();
						String priority = null;
						// The priority is sent as null unless dateEnabled is set; it is then also
						// stored on the feed.
						if (dateEnabled)
							feed.priority = priority = getCheckState();
						RequestProcessor processor = activityRef.get();
						HashMap<String, Object> extras = new HashMap<>();
						String isPrivate = feed.cached ? "YES" : "NO";
						String[] modelArgs = { isPrivate, lastText,
								feed.forwardedFrom, priority };
						String url = PrefKeys.BASE_URL
								+ PrefKeys.API_PATH + "poll/"
								+ feed.itemId + ".json";
						extras.put("feed", feed);
						extras.put("prevMessage", prevMessage);
						extras.put("prevTime", prevTime);
						extras.put("prevAllowComment", prevAllowComment);

						// Unlike the other edits, the extras map is handed to the constructor
						// rather than assigned afterwards.
						HttpRequest modelRequest1 = new HttpRequest(
								1,
								"PUT", url,
								Utility.getSessionCookie(),
								332,
								modelArgs,
								ChatDataManager.engageComm, processor, extras, 1);
						TransactionQManager.getInstance().addToSecondaryQueue(modelRequest1);

						FeedManager.getInstance().updateFeedDetails(feed, true, feed.displayName);
						finishWithResult();
					} else {
						return;
					}
				} else {
					String errorMsg = getString(StringIds.errorPrefix) + " " + getString(StringIds.errorNoContent);
					Utility.showToast((Context) activityRef.get(), errorMsg);
				}
				return;
			} else if (currentLabelId == StringIds.actionAudience) {
				if (attachments2.size() > 0 || selectedGroups.size() > 0) {
					if (!checkRecipientsAllowed()) {
						return;
					}
				}
				String title = mentionInput.getText().toString()
						.trim();
				int audienceLabelId = Utility.getTextTagInt(actionLabel);
				if (audienceLabelId == StringIds.actionTeam) {
					if (group != null) {
						shareWithOptions(title, true);
						return;
					} else {
						Utility.showToast((Context) activityRef.get(), getString(StringIds.errorNoTeam));
						return;
					}
				} else if (audienceLabelId == StringIds.actionEveryoneAlt
						|| audienceLabelId == StringIds.actionEveryone) {
					shareWithOptions(title, false);
					return;
				} else
					return;
			}

		} else if (id == ViewIds2.dialogPositive) {// Positive button- Yes
			if (discardDialog != null) {
				discardDialog.dismiss();
			}
			// Tags are compared by reference, so the button must carry the very confirmTag or
			// discardTag object, not just an equal string.
			if (v.getTag() == confirmTag) {
				// saveState is set before the checks below. A failed title or recipient check
				// still leaves it true, so a later discard keeps the models.
				saveState = true;

				final ArrayList<Colleague> selected = selectedRecipients;
				String title = UiUtils.toPlainMentionText(mentionInput.getText());
				// Only blank text is rejected here; a null title passes on to the recipient check.
				if (title != null && title.trim().isEmpty()) {
					Utility.showToast((Context) activityRef.get(), getString(StringIds.errorEmptyTitle));
					return;
				}
				if (selected == null || selected.size() == 0) {
					Toast.makeText(activityRef.get(), getString(StringIds.errorNoRecipients), Toast.LENGTH_SHORT).show();
					return;
				}
				saveDraft(true);
				launchingOther = true;
				savedState = null;
				finish();
				return;
			} else if (v.getTag() == discardTag) {
				// Models are kept when a save has already run, or when the screen was started with
				// request code 217 or 218. textMapB is cleared in every case.
				if (!saveState && requestCode != 217
						&& requestCode != 218) {
					releaseModels();
				}
				// textMapB is cleared whether or not the models are released.
				ChatDataManager.textMapB.clear();
				if (uploadDialog != null) {
					uploadDialog.dismiss();
				}
				launchingOther = true;
				savedState = null;
				finish();
				return;
			} else if (v.getTag() == "QuestionComment") {
				sendPost(1);
				if (dialog != null) {
					dialog.dismiss();
				}
				return;
			}
		} else if (id == ViewIds2.dialogNegative) {// negative button- NO
			if (discardDialog != null) {
				discardDialog.dismiss();
			}
			if (v.getTag() == confirmTag) {
				// A draft is released only when isPositiveId rejects its key; otherwise it is left
				// in place.
				if (draft != null && !FeedManager.isPositiveId(draft.feedKey)) {
					releaseModels();
				}

				launchingOther = true;
				savedState = null;
				finish();
				return;
			} else if (v.getTag() != null) {
				if (v.getTag().equals(shareTag)) {
					// This local feedId shadows the field. It holds the tag text, which is equal
					// to shareTag.
					String feedId = (String) v.getTag();
					String docTitle = UiUtils.toPlainMentionText(mentionInput.getText());

					if (docTitle == null) {
						docTitle = "";
					}
					String docComment = "";
					// the docs row tag tells whether the text is a comment or a title
					if (findViewById(ViewIds2.docsRow).getTag()
							.equals("Comment")) {
						docComment = docTitle;
						docTitle = "";
					}
					AlertUtils.showDialogFragment(activityRef.get(), getString(StringIds.messageSending),
							true, "1");
					RequestUtility.assignFileMetadata(currentPageId,
							feedId, docTitle, docComment, activityRef.get());
					return;
				} else if (v.getTag() == "QuestionComment") {
					if (dialog != null) {
						dialog.dismiss();
					}
					sendPost(0);
					return;
				}
			}
		} else if (id == ViewIds2.galleryRow || id == ViewIds2.closeButton) {
			Utility.hideKeyboard((Activity) activityRef.get());
			// While a busy indicator is showing, this click only dismisses it and the screen stays
			// open.
			if (busyIndicator != null) {
				busyIndicator.dismiss();
				return;
			}
			final String mentionText = mentionInput
					.getText().toString();
			// The exit dialog appears only when there is selected content or typed text. An empty
			// screen is released and closed right away.
			if (selectedItems.size() > 0 || mentionText.length() > 0) {
				showExitDialog();
			} else {
				releaseModels();
				launchingOther = true;
				savedState = null;
				finish();
			}
			return;
		} else if (id == ViewIds2.removeItemButton) {
			// A tag under the removeItemButton key means clear every attachment. Otherwise the
			// plain tag is an index into selectedItems.
			if (v.getTag(ViewIds2.removeItemButton) != null) {
				attachments.clear();
				refreshGallery();
			} else {
				removeSelectedItem(selectedItems.get(((Integer) v.getTag())));
			}
		} else if (id == ViewIds2.removeAttachmentButton) {
			FeedItem selected = selectedItems.get((Integer) v
					.getTag());
			// The attachment's type code is set to -1 before its row is reset and it is removed.
			selected.attachment.typeCode = -1;
			Utility.resetAttachmentRow(selected,
					(LinearLayout) findViewById(ViewIds2.attachmentsContainer));
			removeAttachments(selected);
		} else if (id == ViewIds2.editItemButton) {
			showFilePreview(selectedItems.get((Integer) v.getTag()));
			return;
		} else if (id == ViewIds2.addCoworkerButton) {
			int checkId = Utility.getViewTagInt((View) mentionInput);
			if (checkId == StringIds.actionSave) {
				openAddCoworker();
			} else if (checkId == StringIds.actionUpdate) {
				ColleagueCache.getInstance();
				if (ColleagueCache.allColleagues == null) {
					Toast.makeText(getApplicationContext(), getString(StringIds.errorNoColleague), Toast.LENGTH_SHORT).show();
					return;
				}

				launchingOther = true;
				Intent i = new Intent(getApplicationContext(), AddCoworkerScreen.class);
				i.putExtra("action", 0);
				i.putExtra("list_type", 3);
				i.putStringArrayListExtra("colleague_id_list", getSelectedIds());
				startActivityForResult(i, 203);
			} else if (checkId == StringIds.actionAddCoworker) {
				openAddCoworkerForFeed();
			}

		} else if (id == ViewIds2.headerActionButton) {
			int flag = Utility.getViewTagInt((View) mentionInput);
			// Publish, message and post open the project picker with code 100, and only for a team
			// audience. Audience uses code 10. Next opens with 10 whatever the audience.
			if (flag == StringIds.actionPublish) {
				int textId = Utility.getTextTagInt(audienceText);
				if (textId == StringIds.actionTeam) {
					openProjectPicker(100);
					return;
				}
			} else if (flag == StringIds.actionMessage) {
				int textId = Utility.getTextTagInt(audienceText);
				if (textId == StringIds.actionTeam) {
					openProjectPicker(100);
					return;
				}
			} else if (flag == StringIds.actionPost) {
				int textId = Utility.getTextTagInt(audienceText);
				if (textId == StringIds.actionTeam) {
					openProjectPicker(100);
					return;
				}
			} else if (flag == StringIds.actionAudience) {
				int textId = Utility.getTextTagInt(audienceText);
				if (textId == StringIds.actionTeam) {
					openProjectPicker(10);
					return;
				}
			} else if (flag == StringIds.actionNext) {
				openProjectPicker(10);
				return;
			}
			return;
		} else if (id == ViewIds2.dateRowButton) {
			if (Utility.getViewTagInt(v) == StringIds.audienceLabel) {
				showAudienceDialog();
			}
			return;
		} else if (id == ViewIds2.descriptionRow) {
			if (isEditing) {
				int flag = Utility.getViewTagInt((View) findViewById(ViewIds2.titleLayoutId));
				if (flag == StringIds.actionNext) {
					openDescription();
					return;
				}
			}
			return;
		} else if (id == ViewIds2.noAction) {
			return;
		}

		else if (id == ViewIds2.audienceRow) {
			int flag = Utility.getViewTagInt((View) mentionInput);
			String sendLabel = getString(StringIds.audiencePrefix) + " "
					+ getString(StringIds.audienceLabel);
			// selectedIndex is 0 when the label matches "audiencePrefix audienceLabel", ignoring
			// case, else 1.
			if (sendLabel.equalsIgnoreCase("" + actionLabel.getText())) {
				selectedIndex = 0;
			} else {
				selectedIndex = 1;
			}
			if (flag == StringIds.actionAudience) {
				ArrayList<String> values = Utility.getAttachmentActions(
						(Context) activityRef.get(), true);
				setAttachmentFromList(values);
			} else {
				ArrayList<String> values = Utility.getAttachmentActions(
						(Context) activityRef.get(), false);
				setAttachmentFromList(values);
			}
			return;
		}

		else if (id == ViewIds2.uploadRow) {
			openCoworkerPicker();
			return;
		}
		else if (id == ViewIds2.choiceRowA) {
			// A row with no tag keeps the key at -1 and the click does nothing.
			int key = -1;
			if (v.getTag() != null) {
				key = (int) v.getTag();
			}
			if (key != -1) {
				launchingOther = true;
				dismissDialog();
				if (key == StringIds.mediaItemA
						|| key == StringIds.mediaItemB) {
					openCamera();
				} else if (key == StringIds.mediaItemC) {
					openAudioRecorder();
				}
			}
			return;
		} else if (id == ViewIds2.choiceRowB) {

			int key = -1;
			if (v.getTag() != null) {
				key = (int) v.getTag();
			}
			if (key != -1) {
				launchingOther = true;
				clearPendingData();
				dismissDialog();
				if (key == StringIds.imageChoice) {
					// With storage not mounted, the image and video choices do nothing and show no
					// message.
					if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
						final ArrayList<FeedItem> imageFile = new ArrayList<>();
						// keep only the images among the current attachments
						if (attachments2.size() > 0)
							for (FeedItem clt : attachments2) {
								// Attachments are split by the MIME-type prefix held in summary.
								if (clt.summary.startsWith("image")) {
									imageFile.add(clt);
								}
							}
						Intent i = new Intent(activityRef.get(), CustomGalleryActivity.class);
						i.putExtra("mediatType", "image");
						i.putExtra("selected_list",
								imageFile);
						launchingOther = true;
						startActivityForResult(i, 8);
						return;
					}

				} else if (key == StringIds.videoChoice) {
					if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
						ArrayList<FeedItem> videoFile = new ArrayList<>();
						// keep only the videos among the current attachments
						if (attachments2.size() > 0)
							for (FeedItem clt : attachments2) {
								if (clt.summary.startsWith("video")) {
									videoFile.add(clt);
								}
							}
						Intent i = new Intent(activityRef.get(), CustomGalleryActivity.class);
						i.putExtra("mediatType", "video");
						i.putExtra("selected_list",
								videoFile);
						launchingOther = true;
						startActivityForResult(i, 8);
						return;
					}

				} else if (key == StringIds.audioChoice) {

					// The audio choice opens the gallery without the storage check used for images
					// and videos.
					ArrayList<FeedItem> audioFile = new ArrayList<>();
					// keep only audio and documents among the current attachments
					if (attachments2.size() > 0)
						for (FeedItem clt : attachments2) {
							if (clt.summary.startsWith("audio")
									|| clt.summary.startsWith("application")) {
								audioFile.add(clt);
							}
						}
					Intent i = new Intent(activityRef.get(), CustomGalleryActivity.class);
					i.putExtra("mediatType", "audio");
					i.putExtra("selected_list", audioFile);
					launchingOther = true;
					startActivityForResult(i, 8);
				}
			}
			return;
		}
		else if (id == ViewIds2.cameraRow) {
			dismissDialog();

			return;
		} else if (id == ViewIds2.galleryPickerRow) {
			if (!checkRecipientsAllowed()) {
				return;
			}
			if (storageState.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
				clearPendingData();
				openFileChooser();
			} else {
				Toast.makeText(activityRef.get(), getString(StringIds.errorStorage), Toast.LENGTH_LONG).show();
			}

			return;
		}

		else if (id == ViewIds2.audioRow) {
			if (!checkRecipientsAllowed()) {
				return;
			}
			openCamera();

			return;
		} else if (id == ViewIds2.galleryButton) {
			if (!checkRecipientsAllowed()) {
				return;
			}

			if (Environment.getExternalStorageState()
					.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {

				Intent i = new Intent(activityRef.get(), CustomGalleryActivity.class);
				i.putExtra("mediatType", "gallery");
				i.putExtra("fromCompose", true);
				i.putExtra("selected_list", attachments2);
				launchingOther = true;
				startActivityForResult(i, 8);
			}

			return;
		} else if (id == ViewIds2.videoRow) {
			if (!checkRecipientsAllowed()) {
				return;
			}
			openAudioRecorder();

			return;
		} else if (id == ViewIds2.gifRow) {
			if (!Engage.gifEnabled) {
				return;
			}
			final Intent i = new Intent(activityRef.get(), GifListActivity.class);
			i.putExtra("fromShare", true);
			launchingOther = true;
			startActivityForResult(i, 10);

		} else if (id == ViewIds2.notifySwitchRow) {
			SwitchCompat notifySwitch = (SwitchCompat) optionsLayout2
					.findViewById(ViewIds2.everyoneSwitch);
			final boolean state = notifySwitch.isChecked();
			SwitchCompat rSwitch = (SwitchCompat) optionsLayout2
					.findViewById(ViewIds2.everyoneSwitch);
			rSwitch.setChecked(!state);
			// The two switches exclude each other. Turning this one on turns the protected switch
			// off; turning it off leaves the other as it is.
			if (!state) {
				final SwitchCompat sSwitch = (SwitchCompat) footerLayout
						.findViewById(ViewIds2.protectedSwitch);
				sSwitch.setChecked(false);
			}
		} else if (id == ViewIds2.protectedSwitchRow) {
			SwitchCompat notifySwitch = (SwitchCompat) footerLayout
					.findViewById(ViewIds2.protectedSwitch);
			final boolean state = notifySwitch.isChecked();
			notifySwitch = (SwitchCompat) footerLayout
					.findViewById(ViewIds2.protectedSwitch);
			notifySwitch.setChecked(!state);
			// Turning the protected switch on turns the everyone switch off.
			if (!state) {
				final SwitchCompat sSwitch = (SwitchCompat) optionsLayout2
						.findViewById(ViewIds2.everyoneSwitch);
				sSwitch.setChecked(false);
			}
		} else if (id == ViewIds2.toggleRow) {
			// Hidden rows ignore clicks.
			if (v.getVisibility() != View.VISIBLE) {
				return;
			}
			final SwitchCompat sSwitch = (SwitchCompat) notifyLayout
					.findViewById(ViewIds2.toggleSwitch);
			final boolean state = sSwitch.isChecked();
			final SwitchCompat notifySwitch = (SwitchCompat) notifyLayout
					.findViewById(ViewIds2.toggleSwitch);
			notifySwitch.setChecked(!state);
		} else if (id == ViewIds2.notifyOptionsRow) {
			if (v.getVisibility() != View.VISIBLE) {
				return;
			}
			final TextView text = (TextView) findViewById(ViewIds2.notifyOptionsText);
			final AlertDialog.Builder alert = new AlertDialog.Builder(
					activityRef.get(), EngageResourceIdsPrimary.alertDialogTheme);
			alert.setTitle("Notification Options");
			alert.setIcon(0);
			final String[] arr = { getString(StringIds.notifyOptionA),
					getString(StringIds.notifyOptionB) };
			// checkState is the index preselected in the two-item list. It starts at 1, the second
			// option.
			alert.setSingleChoiceItems(arr, checkState,
					new TextOptionClickListener(this, text, arr))
					.create().show();

		} else if (id == ViewIds2.expiryRow) {
			// The expiry counts as set only when expiryTime is non-zero.
			boolean expiry = (expiryTime != 0L);
			String date = "";
			if (draft != null) {
				date = draft.createdTime;
			} else if (feed != null) {
				date = feed.createdTime;
			}
			// seconds to milliseconds
			if (date.length() == 10) {
				// A 10-digit seconds value gets three zeros and becomes the 13-digit millisecond
				// form that Long.parseLong feeds to setMinDate.
				date = date + "000";
			}
			// default expiry: three days from now, cut down to the hour
			long defExp = System.currentTimeMillis() + 259200000L;
			try {
				Date myDate = new Date(defExp);
				// The pattern has no minutes or seconds, so formatting and parsing back drops
				// them: a default of 14:37:12 comes back as 14:00:00. The "hh a" pair keeps the
				// hour unambiguous across noon.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"dd MMMM yyyy hh a");
				final String dateServerConsistent = formatter.format(myDate);
				myDate = formatter.parse(dateServerConsistent);
				defExp = myDate.getTime();
			} catch (final Exception e) {
				// If the round trip fails, the default is still three days ahead but not cut to
				// the hour.
				defExp = System.currentTimeMillis() + 259200000L;
			}
			// The picker opens on the current expiry if one is set, else on the rounded default.
			// It cannot go earlier than the item's creation time. Clearing is offered only when an
			// expiry already exists.
			new DatePickerBuilder(
					getSupportFragmentManager())
					.setListener(dateListener)
					.setInitialDate(new Date(expiryTime != 0L ? expiryTime : defExp))
					.setMinDate(Long.parseLong(date)).setClearable(expiry).build().show();
			return;
		} else if (id == ViewIds2.blogSettingsRow) {
			launchingOther = true;
			Intent i = new Intent(activityRef.get(), BlogSettingActivity.class);
			// Settings already saved from an earlier visit are sent back to the settings screen.
			if (savedState != null) {
				i.putExtras(savedState);
			}
			// toEveryone is set to true only for actionEveryoneAlt. For any other label besides
			// actionTeam the extra is left out.
			int id2 = Utility.getTextTagInt(actionLabel);
			if (id2 == StringIds.actionTeam) {
				i.putExtra("toEveryone", false);
				if (group != null) {
					i.putExtra("isTeamAdmin", group.isTeamAdmin);
				}
			} else if (id2 == StringIds.actionEveryoneAlt) {
				i.putExtra("toEveryone", true);
			}
			startActivityForResult(i, 9);
		}
		else if (id == ViewIds2.docsRow) {
			Intent i = new Intent(activityRef.get(), DocsListActivity.class);
			i.putExtra("isShareFlow", true);
			// The docs list is opened in share mode with "0" as its doc id.
			i.putExtra("intentDocId", "0");
			launchingOther = true;
			startActivityForResult(i, 100);
		}

	}
}
