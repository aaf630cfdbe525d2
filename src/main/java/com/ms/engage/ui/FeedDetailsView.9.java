package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.ms.engage.AttrIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.EngageViewIds;
import com.ms.engage.LayoutIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.utils.ApiConstants;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.piechart.PieChartListener;
import com.ms.engage.widget.piechart.PieChartView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import unnamed.Attachment;
import unnamed.ChatDataManager;
import unnamed.Message2;
import unnamed.MessageItem;
import unnamed.FeedManager;
import unnamed.ConversationCache2;
import unnamed.PageItem;
import unnamed.TickListener;
import unnamed.MapReadyListener;
import unnamed.TransactionQManager;
import unnamed.ApiRequest;
import unnamed.FeedRefreshListener;
import unnamed.ActivityContext;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class FeedDetailsView extends EngageBaseActivity implements
		DialogInterface.OnCancelListener, SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, View.OnFocusChangeListener, ExpandableListView.OnChildClickListener, TickListener,
		PieChartListener, LoadMoreListener, MapReadyListener, FeedRefreshListener {
	Dialog activeDialog;
    Dialog actionDialog;
    Dialog optionsDialog;
	private FeedMenuHelper adapter;
	private AttachmentDialog attachmentDialog;
	boolean isNavigating;
	PopupWindow popupWindow3;

    private Dialog commentDialog;
    private ToolbarManager toolbarHelper;

	private boolean forceReload = true;
	private String errorMessage = "";
	private boolean isEditing;
	String commentText;
	public MessageItem feed;
	private boolean isRestrictedPost;
	private boolean canShowBanner;
	WeakReference<FeedDetailsView> activityRef;
	public LinearLayout actionsLayout;
    RadioGroup filterGroup;
    String feedId2;
    PieChartView pieChart;

	@Override
    public void onSaveInstanceState(Bundle state) {
        // The superclass is called only when a bundle is supplied.
        if(state != null){
            super.onSaveInstanceState(state);
        }
    }

	
	/**
	 * Handle User response to RSVP for event
	 */
	private void setRsvpStatus(int checkedId) {
		String status;
		// RadioGroup ids map to Y, M and N. Any other id counts as "M".
		switch (checkedId) {
			case 0:
				status = "Y";
				break;
			case 1:
				status = "M";
				break;
			case 2:
				status = "N";
				break;
			default:
				status = "M";
				break;
		}
		String comment = ((EditText)commentDialog.findViewById(EngageViewIds.rsvpComment)).getText().toString();
		// Nothing is sent when the chosen status already matches the stored one, ignoring case.
		// Choosing the same answer twice makes no request and leaves the attendee count unchanged.
		if (!status.equalsIgnoreCase(feed.errorCode)) {
			String[] params = {"" + Engage.userId,status,comment,feed.feedId};
			HashMap<String,String> parMap = new HashMap<>();
			// The map stores the status from before this change, because feed.errorCode is
			// overwritten only after the request is queued.
			parMap.put("feed_event_status",feed.errorCode);
			String url="https://" + Engage.subDomain + "." + Engage.hostName + "/api/events/" + feed.eventId + "/rsvp.json";
			ApiRequest apiRequest = new ApiRequest(1, "POST", url, Utility.getAuthParams(), 130, params, ChatDataManager.requestHandler, activityRef.get(), parMap, 1);
			TransactionQManager.getInstance().addToSecondaryQueue(apiRequest);
			// The local status is updated right after queuing, without waiting for the response.
			// The attendee count rises only for a new "Y".
			feed.errorCode = Utility.normalizeStatus(status);
			if(feed.errorCode.equals("Y")){
				feed.attachmentCount++;
			}
			updateDetailsButtonStyle();
			Message msg = handler.obtainMessage(2, -140, -140, feed);
			handler.sendMessage(msg);
		}
	}

	private String getCommentText() {
		return ((EditText)commentDialog.findViewById(EngageViewIds.rsvpComment)).getText().toString();
	}

	private void addToCalendar() {
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra(CalendarContract.Events.TITLE, feed.expiryTime);
		intent.putExtra(CalendarContract.Events.EVENT_LOCATION, feed.extraLabel);
		intent.putExtra(CalendarContract.Events.DESCRIPTION, feed.displayName);
        // The start and end extras must be epoch milliseconds held as strings, because parseLong
        // throws on anything else. A null value falls back to the current time.
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, feed.expiryStart != null ? Long.parseLong(feed.expiryStart) : System.currentTimeMillis());
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, feed.expiryDate != null ? Long.parseLong(feed.expiryDate) : System.currentTimeMillis());
		// Set before leaving the activity so the return from the external screen does not trigger
		// a refresh.
		skipRefresh=true;
		startActivity(intent);
	}

	// Comments reply
	private void showReplyDialog(final String replyId, String replyName) {
		activeDialog = new AppCompatDialog(activityRef.get(), EngageResourceIdsPrimary.dialogTheme);
		String title = getString(StringIds.replyTitle);

		// The comment layout is reused for replies by hiding its options and showing the reply
		// header.
		activeDialog.setContentView(ResourceIds.commentDialog);
		activeDialog.findViewById(EngageViewIds.commentOptionsLayout).setVisibility(
				View.GONE);
		activeDialog.findViewById(EngageViewIds.replyToText).setVisibility(
				View.VISIBLE);
		activeDialog.findViewById(EngageViewIds.replyHeader).setVisibility(
				View.VISIBLE);
		activeDialog.setTitle(title);

		final EditText et = (EditText) activeDialog
				.findViewById(EngageViewIds.commentInput);
		et.setHint(getString(StringIds.replyHint));

		final TextView titleView = (TextView) activeDialog
				.findViewById(EngageViewIds.replyToText);
		titleView.setText(String.format(
				getString(StringIds.replyingTo), replyName));

		et.setFocusable(true);
		// The keyboard is forced open so the reply field can be typed into at once.
		activeDialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		Button bt = (Button) activeDialog.findViewById(EngageViewIds.postButton);
		bt.setText(StringIds.reply);
		final Button close = (Button) activeDialog
				.findViewById(EngageViewIds.cancelButton);
		
		bt.setOnClickListener(new CommentSubmitListener(this,et, replyId));
		close.setOnClickListener(new CommentCancelListener(this,et));

		activeDialog.show();
	}

	private void postComment(String comment, String replyId, MessageItem feed2) {

        // With a null item nothing is posted or updated.
        if (feed2 != null) {
			String nostalgia = Engage.userName;
            String EngageId = Engage.userId;
			String[] params = {replyId, comment, nostalgia, feed.feedId};
            Message2  vo = new Message2("",replyId, Engage.fullName, "Android", "" + System.currentTimeMillis(), EngageId);
			vo.uuid = getCurrentUserId();
			vo.uuid = Utility.normalizeId(vo.uuid);
			vo.owner = comment;
			vo.displayTime = vo.timestamp;

			// The new comment goes to the top of the list, and the comment count rises locally
			// before the server replies.
			feed2.comments.insertElementAt(vo, 0);
			feed2.attachmentCount++;
			feed2.body = comment;

			Vector<String> tokens = Utility.tokenize(feed2.body, ",");
			for (int i = 0; i < tokens.size(); i++) {
				int key = Integer.parseInt(tokens.get(i) + "");
				feed2.voteCounts.put(key, feed2.voteCounts.get(key) + 1);
			}

			String url = ApiConstants.baseUrl + "feeds/" + feed.feedId + "/comment.json";
			ApiRequest apiRequest = new ApiRequest(1, "POST", url, Utility.getAuthParams(), 129, params, ChatDataManager.requestHandler, activityRef.get(), vo, 1);
			TransactionQManager.getInstance().addToSecondaryQueue(apiRequest);

			showComments(feed.comments);
			updatePollStatus(feed.viewType);
		}
	}

	/**
	 * Displays a dialog to change the feed visibility
	 *
	 */
	final void showVisibilityDialog() {
		final String title = getString(StringIds.visibilityTitle);
		final String[] array = getResources().getStringArray(LayoutIds.visibilityOptions);

		array[0] = getString(StringIds.publicLabel)+" "+getString(StringIds.publicDescription);

		int currentlyChecked;
		// Option 1 is pre-checked for EMPLOYEE_ONLY and option 0 for every other value.
		if (feed.visibility.equalsIgnoreCase("EMPLOYEE_ONLY")) {
			currentlyChecked = 1;
		} else {
			currentlyChecked = 0;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(),EngageResourceIdsPrimary.dialogTheme);
		builder.setIcon(0);
		builder.setTitle(title);
		builder.setSingleChoiceItems(array, currentlyChecked, new VisibilityChoiceListener(this,array));
		Dialog dialog = builder.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Requests to change the visibility of feed
	 *
	 * @param visibility
	 * New Visibility
	 */
	private void changeVisibility(String visibility) {
		// Layout: [item id, new visibility, previous visibility]. The new value is "DEFAULT"
		// unless the chosen label matches the employee-only string.
		String[] visibilityArray = { feed.itemId, "DEFAULT", feed.visibility };
		if (visibility.equalsIgnoreCase( getString(StringIds.employeeOnly)) ) {
			visibilityArray[1] = "EMPLOYEE_ONLY";
		}

		String url = ApiConstants.baseUrl + "feeds/change_feed_visibility.json?id=" + feed.feedId + "&visibility=" + visibilityArray[1];
		ApiRequest r = new ApiRequest(1, "PUT" , url, Utility.getAuthParams(),	128, visibilityArray, ChatDataManager.requestHandler, activityRef.get(),visibilityArray, 1);
		TransactionQManager.getInstance().addToSecondaryQueue(r);

		// The feed is switched locally as soon as the request is queued. The previous value stays
		// in slot 2 of the array sent with the request.
		feed.visibility = visibilityArray[1];
		Message msg = handler.obtainMessage(2, -141, -141, feed);
		handler.sendMessage(msg);
	}

	/**
	 * Shows the attachments of the feed, or of a given comment
	 */
	private void showAttachments(String feedId, long commentId, boolean isRepositoryAvailable) {
		
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			ArrayList<Attachment> attachments = null;
			String owner_name = null;
			String displayTime = null;
			String sender_name = null;
			
			// A commentId of -1 selects the feed's own attachments. Any other value is looked up
			// as a comment, and only comment attachments are filtered by repository availability.
			if (commentId == -1) {
                if (feed != null) {
                    attachments = feed.attachments;
                    owner_name = feed.fromId;
                    displayTime = feed.parentId;
                    sender_name = feed.memberId;
                }
			} else {

				Message2 vo = null;
				if (feed != null) {
					vo = feed.findCommentById(String.valueOf(commentId));
				}

				if (vo != null) {
					attachments = UiUtils.filterItems(vo.attachments, isRepositoryAvailable);

					owner_name = vo.feedId;
					displayTime = vo.timestamp;
					sender_name = vo.senderName;
				}
			}

			// No dialog appears when the feed or the comment is missing.
			if (attachments != null) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				if (fragmentManager != null) {
					Bundle args = new Bundle();
					args.putSerializable("attachment_list", attachments);
					args.putString("ownerName", owner_name);
					args.putString("updatedAt", displayTime);
					args.putString("fromUserId", sender_name);
					args.putBoolean("isRepositoryAvailable", isRepositoryAvailable);
					args.putString("feedId", feedId);
					args.putLong("commentId", commentId);
					attachmentDialog = new AttachmentDialog();
					attachmentDialog.setArguments(args);
					attachmentDialog.show(fragmentManager, "dialog");
				}	
			}
		}
		else {
			// Only a message is shown when external storage is not mounted, and no dialog is
			// opened.
			Message msg = handler.obtainMessage(-1, 1, 1, getString(StringIds.noStorageAccess));
			handler.sendMessage(msg);
		}
	}

	/**
	 * Delete given Comment
	 * @param comment
	 */
	private void deleteComment(Message2 comment) {
		DialogFragmentHelper.showDialogFragment(activityRef.get(),getString(StringIds.deleting),true,"1");
		// Cleared before the request so the activity does not force a full reload while the
		// deletion is in progress.
		forceReload=false;
		RequestUtility.deleteComment(comment,(ActivityContext) activityRef.get(),feed.feedId);
	}

	private void publishFeed(final MessageItem item,String reason){
		RequestUtility.deleteFeedWithReason(item, (ActivityContext) activityRef.get(), reason);
	}

	private void unpublishFeed(final MessageItem item,String reason){
		RequestUtility.unlikeFeed(item,(ActivityContext) activityRef.get(), reason);
	}

	/**
	 * Request to delete Feed
	 */
	private void deleteFeed() {
		DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.deleting),true,"1");
		try {
			// The feed is hidden locally before the delete request. A failure here is ignored so
			// the request is still sent.
			FeedManager.getInstance().setFeedHidden(feed.itemId, true);
		} catch (Exception e) {
		}
		RequestUtility.deleteFeed(feed, (ActivityContext) activityRef.get());
	}
	
	private void forwardPush(HashMap params) {
		if (params != null && params.size() > 0) {
			
			// A missing "pushType" is forwarded as -1. A null or empty map sends nothing.
			int pushType = -1;
			if (params.get("pushType") != null) {
				pushType = ((Integer) params.get("pushType")).intValue();
			}
			Message msg = handler.obtainMessage(2, -129, pushType, params);
			handler.sendMessage(msg);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final void onParams(HashMap msg) {
	    new StringBuilder("gotPush - begin -").append(msg);
		if (msg != null && msg.size() > 0) {
			if (msg.containsKey ("code")) {
				String code = (String) msg.get("code");
				// Only these four codes surface their "text" to the user. Other codes are ignored.
				if (code.equals("MSSUB_001") || code.equals("MSSUB_002") || code.equals("ERR_001") || code.equals("ERR_002")) {
					errorMessage = (String) msg.get("text");
					Message cm = handler.obtainMessage(2, -138, -138, errorMessage);
					handler.sendMessage(cm);
				}
			} else if (msg.containsKey("pushType")) {
				// Any push carrying a pushType resets the unread push counter, even when it
				// concerns another feed.
				Engage.unreadPushCount = 0;
				int pushType = (Integer) msg.get("pushType");

				if (pushType != 8) {
					String feedId;
					// Types 1 and 3 fall through into case 4. Case 4 ends with a break, not a
					// return, so types 1, 3, 4 and 5 all go on to the code below the switch, while
					// type 2 and unknown types return here.
					switch (pushType) {
					case 1:
					case 3:
						feedId = ""+msg.get("feedId");

						if (feed != null && feed.markedNew) {
							FeedManager.getInstance().setFeedPending(feed.itemId,false);
						}
						if (feed != null && feed.itemId.equals(feedId)) {

							refreshFeed();
							Message cm = handler.obtainMessage(2, -129, pushType, msg);
							handler.sendMessage(cm);
						}
						// feedId2 is dereferenced here and in the cases below, so it must be set
						// before any push arrives.
						if ((pushType == 3) && feedId2.equals(feedId)) {
							isEditing = true;
						}
						NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.cancel(ResourceIds.feedNotification);
						// falls through
					case 4:
						if(attachmentDialog!=null && attachmentDialog.isVisible()){
							attachmentDialog.dismiss();
						}
						feedId = ""+msg.get("feedId");

						if (feedId2.equals(feedId)) {
							forwardPush(msg);
						}
						break;
					// A matching type 2 push closes this screen, dismissing any open attachment
					// dialog first.
					case 2:
						feedId = ""+msg.get("feedId");
						if (feedId2.equals(feedId)) {
							if (attachmentDialog != null && attachmentDialog.isVisible()) {
								attachmentDialog.dismiss();
							}
							skipRefresh=true;
							finish();
						}
						return;
					case 5:
						break;
					default:
						return;
					}
					// Only reached after a break in the switch. The feed id is read again because
					// type 5 skips the cases that set it.
					feedId = "" + msg.get("feedId");
					if (feedId2.equals(feedId)) {
						forwardPush(msg);
					}
					if (feed != null && feed.markedNew) {
						FeedManager.getInstance().setFeedPending(feed.itemId,
								false);
					}
				} else {
					// Push type 8 is matched on the sender rather than on the feed id.
					String EngageId = "" + msg.get("from");
					if (this.feed != null && this.feed.memberId.equals(EngageId)) {
						Message cm = handler.obtainMessage(2, -139, -139, this.feed.viewType);
						handler.sendMessage(cm);
					}
				}
			}
		}
	}

	private void setLoading(boolean value) {
		forceReload = value;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For request 53, isNavigating is set whatever the result. Result 1023 is passed back to
		// the caller before finishing.
		if (requestCode == 53) {
        	if (resultCode == 1023) {
				setResult (1023);
				skipRefresh=true;
				finish ();
			}
			isNavigating = true;

		} else if(requestCode == 40) {
			// Result 1015 from request 40 is reported to the caller as result 7.
			if(resultCode == 1015){
				setResult(7);
				skipRefresh=true;
				finish();
			}
        } else if (requestCode == 4 || requestCode == 52) {
				populateNotificationList();
				updateAssigneeRow();
			// The shared selections are cleared only after both rows have been rebuilt.
			ChatDataManager.selectedMembers.clear();
			ChatDataManager.selectedGroups.clear();
		} else if (requestCode == 4000) {
			bindFeedHeader();
		}
	}

	private boolean isEditableGroupFeed(MessageItem item) {
		if(item==null)
			return false; 
		
		// Only group feeds ("GRP") can be editable. A null item or any other type returns false.
		if (item.type != null && item.type.equalsIgnoreCase("GRP")) {
			PageItem group = ConversationCache2.getInstance().findConversation(item.channelId);
            
        	    return !((item.viewType != null && item.viewType.length() > 0 && (item.viewType.equalsIgnoreCase("P") || item.viewType.equalsIgnoreCase("W") || item.viewType.equalsIgnoreCase("G") || item.viewType.equalsIgnoreCase("SU") || item.viewType.equalsIgnoreCase("QZ") || item.viewType.equalsIgnoreCase("C"))) || ((group == null || group.author == null || !group.author.equalsIgnoreCase(Engage.userId) || (group.isArchived || !group.isOffline)) || item.pinned) && (!Utility.isAdmin(activityRef.get()) && !(item.memberId.equalsIgnoreCase(Engage.userId) && (group != null && group.author != null && group.isArchived == false && group.isOffline))));
        }
		
		return false;
	}
	
	
	private boolean canInteract(MessageItem item) {
		
		PageItem group = ConversationCache2.getInstance().findConversation(item.channelId);
        // The view types P, W, G, SU, QZ and C are refused before any role check, so even an admin
        // cannot interact with them.
        if(item.viewType != null && item.viewType.length() > 0 && (item.viewType.equalsIgnoreCase("P") || item.viewType.equalsIgnoreCase("W") || item.viewType.equalsIgnoreCase("G") || item.viewType.equalsIgnoreCase("SU") || item.viewType.equalsIgnoreCase("QZ") || item.viewType.equalsIgnoreCase("C")))
        	return false;
        else if(group != null && group.author != null && group.author.equalsIgnoreCase(Engage.userId) && group.isArchived == false && group.isOffline && item.pinned == false){
        	return true;
        }
		if(Utility.isAdmin(activityRef.get())){
			return true;
		}
		else if(item.memberId.equalsIgnoreCase(Engage.userId) ){
			if(group != null && group.author != null && group.isArchived == false && group.isOffline) {
                return true;
            }else {
                return false;
            }
		}
		return false;
	}

	private void openFeedLink() {
		
		if (activityRef != null && activityRef.get() != null) {
			String url = "";
			if (feed.mobileUrl != null && feed.mobileUrl.length() > 0 && feed.mobileUrl.contains("https://")) {
				url = feed.mobileUrl;
			} else {
				url = "https://" + feed.mobileUrl;
			}
			
			if (feed.viewType.equals("TR") ) {
				StringBuilder teamUrl=new StringBuilder();
				// A non-empty folderName takes precedence over the feed URL for team links.
				if(feed.folderName != null && !feed.folderName.isEmpty()) {
					teamUrl.append(feed.folderName);
				} else {
					teamUrl.append(url);
				}

				if (isAppHost(teamUrl.toString())) {
					if (teamUrl.toString().contains("?")) {
						teamUrl.append("&");
					} else {
						teamUrl.append("?");
					}

					teamUrl.append(Utility.getAuthParams());
				}
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(teamUrl.toString()));
				skipRefresh=true;
				startActivity(intent);
			}
			else if (feed.viewType.equals("I")) {
				// canShowBanner chooses between the native detail screen and a web view.
				if(canShowBanner) {
					Intent intent= new Intent(activityRef.get(), IdeaDetailView.class);
					intent.putExtra("id", feed.feedId);
					skipRefresh=true;
					startActivity(intent);
					overridePendingTransition(AttrIds.enterAnim, 0);
				}
				else{
					openWebView();
				}

			} else if (feed.viewType.equals("S")) {
                if (canShowBanner) {
                    if (feed.mobileUrl == null) {
                        url = feed.linkUrl;
                    }

                    Intent openCampaignIntent = new Intent(activityRef.get(), IdeaCampaignDetailActivity.class);
                    // The id is the last path segment, so ".../campaigns/42" gives "42".
                    openCampaignIntent.putExtra("id", url.substring(url.lastIndexOf("/") + 1, url.length()));
					skipRefresh=true;
					startActivity(openCampaignIntent);
                    overridePendingTransition(AttrIds.enterAnim, 0);
                } else {
                    openWebView();
                }
			} else if (feed.viewType.equals("T")) {
				openTaskLink();
			} else if(feed.generated && !feed.flagged){
                if(Utility.isNetworkAvailable(activityRef.get())) {
                    RequestUtility.fetchTeamsByType(activityRef.get(), url.substring(url.lastIndexOf("/") + 1, url.length()), Engage.userId);
                    findViewById(EngageViewIds.feedLink).setOnClickListener(null);
                    if(toolbarHelper!=null){
                        toolbarHelper.showProgress();
                    }
                }
            }
			else {
				Intent intent = new Intent(activityRef.get(),NewReaderPostDetailActivity.class);

				if (feed.mobileUrl == null) {
					url = feed.linkUrl;
				}
				intent.putExtra("url", url);
				intent.putExtra("feed_id", feed.feedId);
				intent.putExtra("id",url.substring(url.lastIndexOf("/")+1,url.length()));
				intent.putExtra("projectID", feed.channelId);
				intent.putExtra("post_type", feed.viewType);
				String title = feed.reactionCode;
				intent.putExtra("headertitle", title == null ? "" :title);
				intent.putExtra("showHeaderBar",true);
				skipRefresh=true;
				startActivity(intent);
				overridePendingTransition(AttrIds.enterAnim, 0);
			}
		}
	}

	private boolean isAppHost(String link) {
		String host = Uri.parse(link).getHost();
		// The host is compared with subDomain.hostName, ignoring case. A link without a host never
		// matches.
		return host != null && host.equalsIgnoreCase(Engage.subDomain + "." + Engage.hostName);
	}

	// To open idea or campaign in a web view
	private void openWebView() {
		String url = "";
		Intent intent=new Intent(activityRef.get(),BaseWebView.class);
		if (feed != null && feed.mobileUrl != null) {
			url = feed.mobileUrl;
		}

		if(!url.startsWith("https://")){
			url="https://"+url;
		}

		intent.putExtra("url",url);
		intent.putExtra("feed_id",feed.feedId);
		String title = feed.reactionCode;
		intent.putExtra("headertitle",title==null?"":title);
        intent.putExtra("showHeaderBar",true);
		skipRefresh=true;
		startActivity(intent);
		overridePendingTransition(AttrIds.enterAnim, 0);
	}

	private void showOptionsMenu(){

		commentText = feed.selectedOption;

		String title = getString(StringIds.optionsTitle);

		List<String> list = new ArrayList<>(Arrays.asList(getResources().getStringArray(LayoutIds.feedOptions)));
		// The first entry of the options array is never offered. Featured feeds get one extra
		// option at the end and a different title.
		list.remove(0);

		if(feed.isFeatured){
			list.add(getString(StringIds.featuredOption));
			title = getString(StringIds.featuredOptionsTitle);
		}

		String[] items = list.toArray(new String[0]);

		int currentlyChecked = Utility.getOptionIndex(commentText);

		AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(),EngageResourceIdsPrimary.dialogTheme);

		final ChoiceAdapter list2 = new ChoiceAdapter(activityRef.get(),ResourceIds.choiceListItem, items, currentlyChecked);

		ListView listView = new ListView(activityRef.get());
		listView.setAdapter(list2);
		listView.setClickable(true);
		listView.setItemsCanFocus(false);
		listView.setSelection(currentlyChecked);
		listView.setOnItemClickListener(new OptionItemClickListener(this,items));
		listView.setDivider(null);


		listView.setPadding(0, Utility.dpToPx(10,(Context) activityRef.get()),0,0);
		builder.setView(listView);

		optionsDialog = builder.create();
		optionsDialog.setTitle(title);

		optionsDialog.show();
	}

}
