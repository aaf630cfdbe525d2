package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.piechart.PieChartListener;
import com.ms.engage.widget.piechart.PieChartView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ChatDataManager;
import unnamed.ChatThread;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ErrorLogger;
import unnamed.FeedManager;
import unnamed.FeedRefreshListener;
import unnamed.HttpRequest2;
import unnamed.MapReadyListener;
import unnamed.Message2;
import unnamed.MessageItem;
import unnamed.Response2;
import unnamed.TickListener;

/**
 * Detail screen for one feed item. Server responses and timer ticks are not applied to views here;
 * they are posted to the handler as messages, with the request code in arg1 and 3 for success or 4
 * for failure in arg2.
 */
@SuppressLint({ "ResourceAsColor", "NewApi" })
@SuppressWarnings({ "rawtypes", "unchecked","deprecation" })
public class FeedDetailsView extends EngageBaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener, PieChartListener,
                                                                        TickListener,MapReadyListener, FeedRefreshListener,
                                                                        View.OnFocusChangeListener,LoadMoreListener,
                                                                        DialogInterface.OnCancelListener,SwipeRefreshLayout.OnRefreshListener
{
	public MessageItem feed;
    public RelativeLayout relativeContainer;
    private FeedListAdapter2 adapter;
	boolean isLikeMode;

    private String errorMessage = "";
    private boolean forceReload = true;
    private long feedId = -1;
    private int pendingAction;
    private boolean autoSubmit;
    private boolean feedFlagged;
    private boolean isAdmin;
    private boolean isEditing;
	WeakReference<FeedDetailsView> activityRef;
	MentionMultiAutoCompleteTextView commentInput;
	Button actionButton;
	Message2 selectedComment;
	private AttachmentListDialog attachmentDialog;
	private Dialog popupDialog;
	boolean fromDraft;
	String commentText;
	private final int pageSize;
	boolean hasPendingComment;
	private Dialog commentDialog;
	private boolean commentPending;
    private boolean fromNotification;
	private int commentIndexOld;
	private boolean boldText = false;
	private List<String> hasLinkedItems = null;
	PieChartView pieChart;

	// This runs only when commentText differs from feed.bucket, ignoring case. Any value other
	// than "N" counts as "Y" and features the feed under commentText. feed must be non-null.
	final void syncFeedSelection() {
		if (commentText != null && !commentText.equalsIgnoreCase(feed.bucket)) {
			String oldFeedBucket = feed.bucket;
			// A missing bucket is sent to watchFeed as "N", so the server always gets an explicit
			// previous value.
			if (oldFeedBucket == null || oldFeedBucket.length()==0)
				oldFeedBucket = "N";
			String prvFeedBucket = commentText.equalsIgnoreCase( "N" ) ? "N" : "Y";
			if (prvFeedBucket.equalsIgnoreCase("Y")) {

                { 
                    ArrayList<MessageItem> list = null;
                    FeedManager.getInstance();
                    // The feed is taken out of its current group before it is re-added, so
                    // featuring it never leaves it in two groups.
                    FeedManager.removeFromGroupMap(feed);
                    feed.isFeatured = true;
                    feed.bucket = commentText;
                    // Feeds with a viewType, or whose type is not "LST", update group lists only
                    // while ChatDataManager.loadingFlag is set. Other feeds go straight into
                    // listFeeds. With an empty viewType, feed.type must not be null.
                    if((feed.viewType != null && !feed.viewType.isEmpty())||(!feed.type.equals("LST"))){
                        if(ChatDataManager.loadingFlag){
                            list= FeedManager.feedsByGroup.get(commentText);
                            if(list == null)
                                list = new ArrayList<MessageItem>();
                            FeedManager.getInstance();
                            FeedManager.prependToList(feed, list);
                            FeedManager.getInstance();
                            FeedManager.prependPinned(feed);
                       }
                    }else{
                        FeedManager.getInstance();
                        FeedManager.prependToList(feed, FeedManager.listFeeds);
                    }
                }
			}else {
			    if((feed.viewType != null && !feed.viewType.isEmpty())||(!feed.type.equals("LST"))){
                	if(ChatDataManager.loadingFlag){
					FeedManager.getInstance();
					FeedManager.removeFeedFromGroups(feed);
                	}
				}
				else{
				    FeedManager.getInstance();
				    FeedManager.removeFeedFromGroups(feed);
				}
				feed.isFeatured = false;
				feed.bucket = null;
			}

			if(feed.isFeatured && feed.bucket != null) {
				Drawable d = getAdminDrawable();
				// With no admin drawable, the icon's visibility is left as it was.
				if (d != null) {
					if (!boldText) {
						findViewById(ViewIds2.featuredIcon).setVisibility(View.VISIBLE);
						((ImageView) findViewById(ViewIds2.featuredIcon)).setImageDrawable(d);
					}else
						findViewById(ViewIds2.featuredIcon).setVisibility(View.GONE);
				}
			} else {
				findViewById(ViewIds2.featuredIcon).setVisibility(View.GONE);
			}

			// The request is sent after local state has changed, so the screen shows the new
			// bucket before the server replies.
			RequestUtility.watchFeed(oldFeedBucket, commentText, feed, activityRef.get());

			if (fromDraft) {
            	populateNotificationList();
			}
		}
	}

	@Override
	public void onLowMemory() {
		Utility.noOp();
		super.onLowMemory();
	}

	// super runs first and may set resp.consumed. When it does, nothing below runs, but
	// commentIndexOld and hasPendingComment are still updated.
	@Override
    public final Response2 handleServerResponse(HttpRequest2 req) 
    {
        HashMap params = req.response.responseMap;
        Response2 resp = super.handleServerResponse(req);
        // req.size is the key for both switches below, so every request type this screen handles
        // must reach here with that field set.
        this.commentIndexOld = req.size;
        hasPendingComment = true;
        
        if (!resp.consumed)
        {
            boolean commentFound = false;
            if (resp.isError)
            {
                DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
                
                errorMessage = resp.errorString;
                // Error code "1003" sets the message to null, so handlers receive a null errString
                // and must cope with it.
                if (resp.errorCode != null && resp.errorCode.trim().length() > 0 && resp.errorCode.equalsIgnoreCase("1003"))
                    errorMessage = null;
                
                switch (this.commentIndexOld)
                {
                    case 6:
                    case 342:
                    {
                        HashMap map = new HashMap();
                        map.clear();
                        map.put("errString", errorMessage);
                        map.put("feed", feed);
                        Message msg = handler.obtainMessage(1, commentIndexOld, 4, map);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 7:
                    case 44:
                    case 128:
                    case 129:
                    case 130:
                    case 131:
                    case 321:
                    case 322:
                    case 333:
                    case 334:
                    {
                        String[] data = req.params;
                        HashMap map = new HashMap();
                        map.put("errString", errorMessage);
                        map.put("feed", feed);
                        if (commentIndexOld == 130)
                        {
                            // This assumes req.params has at least four entries for this request
                            // code.
                            map.put("feedId", data[3]);
                        }
                        else if (commentIndexOld == 131) 
                        {
                        	commentPending = false;
                        }
                        Message msg = handler.obtainMessage(1, commentIndexOld, 4, map);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 8:
                    {
                        try {
                            // feedId is used here as a comment id. Any throwable during the lookup
                            // is logged and treated as "not found".
                            if (feed.findCommentById(String.valueOf(feedId)) != null) {
                                commentFound = true;
                            }
                        } catch (Throwable tw) {
                            ErrorLogger.log(tw);
                        }
                        HashMap map = new HashMap();
                        map.clear();
                    	map.put("errString", errorMessage);
                    	map.put("registerFlag", commentFound);
                    	Message msg = handler.obtainMessage(1, commentIndexOld, 4, map);
                    	handler.sendMessage(msg);
                    }
                    break;
                    
                    case 9:
                    {
                        if (attachmentDialog != null && attachmentDialog.isVisible())
                        {
                            attachmentDialog.dismiss();
                        }
                        HashMap map = new HashMap();
                        map.clear();
                        map.put("errString", errorMessage);
                        map.put("feed", feed);
                        Message msg = handler.obtainMessage(1, commentIndexOld, 4, map);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    // This undoes the optimistic local edit: it clears the flag and decrements
                    // lineCount. selectedComment must still be set when the response arrives.
                    case 123:
                    {
                        selectedComment.isLocalChanged = false;
                        selectedComment.lineCount--;
                        HashMap map = new HashMap();
                        map.clear();
                        map.put("errString", errorMessage);
                        map.put("feed", feed);
                        Message msg = handler.obtainMessage(1, commentIndexOld, 4, map);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 136:
                    {
                        // Attachment state is reset only when the server gave no error_code or
                        // "200", and the request did not end in an exception.
                        if ((!params.containsKey("error_code") || params.get("error_code").equals("200"))
                        	&& (!params.containsKey("gotResponse") || !params.get("gotResponse").equals("exception")))
                            resetAttachmentState();
                        
                        feedFlagged = true;
                        if (errorMessage == null || errorMessage.length() <= 0)
                        {
                            errorMessage = getString(StringIds.defaultErrorMessage);
                        }
                        Message msg = handler.obtainMessage(-1, 0, 0, errorMessage);
                        handler.sendMessage(msg);
                        // Result 101 is set only when the server reports FEED_FLAGGED. The screen
                        // closes either way.
                        if (resp.responseMap.get("status") != null && resp.responseMap.get("status").equals("FEED_FLAGGED"))
                        {
                            setResult(101);
                        }
                        leaving = true;
                        finish();
                    }
                    break;
                    
                    // This undoes the optimistic reaction: it clears isReacted and decrements
                    // reactionCount. selectedComment must still be non-null.
                    case 319:
                    {
                        selectedComment.isReacted = false;
                        selectedComment.reactionCount--;
                        HashMap map = new HashMap();
                        map.clear();
                        map.put("errString", errorMessage);
                        map.put("feed", feed);
                        Message msg = handler.obtainMessage(1, commentIndexOld, 4, map);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 343:
                    {
                        Message msg = handler.obtainMessage(1, commentIndexOld, 4, params.get("error"));
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 367:
                    {                   
                        DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
                        if (errorMessage == null || errorMessage.length() <= 0)
                        {
                            errorMessage = getString(StringIds.defaultErrorMessage);
                        }
                        // This uses what=-1 like case 136 but with arg1/arg2 of 1. A FEED_FLAGGED
                        // status also posts the success-style message (arg2=3).
                        Message msg = handler.obtainMessage(-1, 1, 1, errorMessage);
                        handler.sendMessage(msg);
                        if (resp.responseMap.get("status") != null && resp.responseMap.get("status").equals("FEED_FLAGGED")) {
                            setResult(101);
                            Message flaggedMsg = handler.obtainMessage(1, commentIndexOld, 3);
                            handler.sendMessage(flaggedMsg);
                        }
                    }
                    break;
                    
                    case 472:
                    {
                        Message msg = handler.obtainMessage(1, commentIndexOld, 4, params.get("error"));
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    default:
                    break;
                }
                
                // This is posted after every error, whatever the request code, including after
                // case 136 has already called finish().
                Message msg = handler.obtainMessage(2, -134, 3);
                handler.sendMessage(msg);
            }
            else
            {
                switch (this.commentIndexOld)
                {
                    case 6:
                    case 342:
                    {
                        HashMap map = new HashMap();
                        map.put("errString", errorMessage);
                        map.put("feed", feed);
                        Message msg = handler.obtainMessage(1, commentIndexOld, 3, map);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 7:
                    {
                        setResult(101);
                        Message msg = handler.obtainMessage(1, commentIndexOld, 3);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 9:
                    {
                        try 
                        {
                            if (feed.comments != null && feed.comments.size() >  0)
                            {
                                commentFound = true;
                            }
                        } 
                        catch (Exception e) 
                        {
                            ErrorLogger.log(e);
                        }
                        if (attachmentDialog != null
                            && attachmentDialog.isVisible())
                        {
                            attachmentDialog.dismiss();
                        }
                        // forceReload is only ever raised here, never cleared. An empty comment
                        // list leaves the previous value.
                        if(commentFound)
                            forceReload = true;
                        
                        HashMap map = new HashMap();
                        map.clear();
                        map.put("errString", "");
                        map.put("feed", feed);
                        Message msg = handler.obtainMessage(1, commentIndexOld, 3, map);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 128:
                    {
                        Message msg = handler.obtainMessage(1, commentIndexOld, 3);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 129:
                        DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
                    break;
                    
                    case 131:
                    {
                    	// Marking these responses consumed makes the return value tell callers
                    	// they were already handled here.
                    	commentPending=false;
                        resp.consumed = true;
                        Message msg = handler.obtainMessage(1, commentIndexOld, 3, req.tag);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 136:
                    {
                        resp.consumed = true;
                        feedFlagged = false;
                        resetAttachmentState();
                        Message msg = handler.obtainMessage(1, commentIndexOld, 3);
                        handler.sendMessage(msg);
                    }
                    break;

                    case 290:
                    {
                        // req.tag must be a HashMap holding "searchString" for this request code.
                        String searchString = (String)((HashMap)req.tag).get("searchString");
                        if(commentInput != null && commentInput.getAdapter() != null && ((MentionListAdapter)commentInput.getAdapter()).mentionFilter != null)
                        {
                            CharSequence inputText = ((MentionListAdapter)commentInput.getAdapter()).mentionFilter.constraint;
                            // A mention search result is shown only if it still matches the text
                            // being filtered. Stale results from earlier keystrokes are dropped.
                            if(inputText != null && searchString.equalsIgnoreCase(inputText.toString()))
                            {
                                Message msg = handler.obtainMessage(1, commentIndexOld, 3);
                                handler.sendMessage(msg);
                            }
                        }
                    }
                    break;
                    
                    case 343:
                    {
                        Message msg = handler.obtainMessage(1, commentIndexOld, 3);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 367:
                    {
                        DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
                        setResult(101);
                        HashMap data = (HashMap)params.get("data");
                        // Concatenating with "" turns a missing "message" into the text "null". A
                        // missing "success" entry gives an empty string.
                        String message = data != null && data.containsKey("success")
                                ? "" + ((HashMap)data.get("success")).get("message") : "";
                        Message msg = handler.obtainMessage(1, commentIndexOld, 3, message);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 467:
                    {
                    	// isLikeMode chooses which toast confirms the request. It is read when the
                    	// response arrives, not when the request was sent.
                    	if(isLikeMode)
                    		Toast.makeText(activityRef.get(), getString(StringIds.likedMessage), Toast.LENGTH_SHORT).show();
                    	else
                    		Toast.makeText(activityRef.get(), getString(StringIds.unlikedMessage), Toast.LENGTH_SHORT).show();
                    }
                    break;
                    
                    default:
                    break;
                }
            }
        }
        
        return resp;
    }
	
	@Override
	public final void onTick() {
		// Ticks before the adapter exists are ignored, and any failure here is swallowed so the
		// timer keeps running.
		try	{
			if (adapter != null) {
				Message msg5 = handler.obtainMessage(2, -132, -132);
		        handler.sendMessage(msg5);
			}
			return;
		} catch(Exception e) {
			return;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            resetLandingState();
            releaseVideoContainers();
            leaving = true;

            // Comments are re-sorted on exit only after editing, because edits may have changed
            // their order.
            if (isEditing && feed != null)
                ChatDataManager.sortItemList(feed.comments);
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_MENU && feed != null) {
			showFeedMenu();
		}
		// Back still goes to super after finish(), and the menu key opens the feed menu only once
		// a feed is loaded.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onErrorCode(int errCode) {

		// 343 reloads the feed instead of showing anything. 290 is ignored. Any other unlisted
		// code is forwarded with arg1 -143 and the code in arg2.
		if (errCode == 343) {
			loadFeed();
		} else if (errCode == 403) {
			Message msg5 = handler.obtainMessage(2, 403, -132);
	        handler.sendMessage(msg5);
		} else if (errCode == 123) {
			Message msg5 = handler.obtainMessage(2, 123, 123);
	        handler.sendMessage(msg5);
		}  else if (errCode == 219) {
			Message msg5 = handler.obtainMessage(2, 219, 219);
	        handler.sendMessage(msg5);
		} else if (errCode != 290) {
			Message msg5 = handler.obtainMessage(2, -143, errCode);
	        handler.sendMessage(msg5);
		}
	}

    private void updateAssigneeRow() {
        // The assignee row applies only when fromDraft is set, and it stays hidden for view types
        // B, E, K and GM.
        if (!fromDraft)
            return;

        if (feed.viewType != null && (feed.viewType.equals("B") || feed.viewType.equals("E")
                        || feed.viewType.equals("K") || feed.viewType.equals("GM"))) {
            findViewById(ViewIds2.assigneeRow).setVisibility(View.GONE);
            return;
        }

        findViewById(ViewIds2.assigneeRow).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.assigneeRow).setOnClickListener(activityRef.get());

        TextView assignedTo = (TextView) findViewById(ViewIds2.assigneeText);
        assignedTo.setText(buildAssigneeNames(feed));
    }

    // Only a ChatThread carries assignees. Any other item, or an exception while building the
    // text, yields the "none" label.
    private String buildAssigneeNames(MessageItem feedItem) {
        ArrayList<String> assigneeNames = null;
        ArrayList<String> assigneeIds = null;
        ArrayList<Colleague> assignees = null;
        int fetchFromServer = 0;
        // The text starts as a single space, which stays at the front. For example, two resolved
        // names give " Ann, Bob".
        String assignedNames = " ";

        if (feedItem instanceof ChatThread) {
            ChatThread ft = (ChatThread) feedItem;
            assigneeNames = ft.assigneeNames;
            assigneeIds = ft.assigneeIds;
            assignees = ft.assignees;
        }

        try {
            if (assigneeNames != null) {
                int i = 0;
                // The count comes from assigneeIds, but the loop below reads assigneeNames. The
                // two lists are expected to line up by index.
                int assigneeCount = assigneeIds.size();
                if (assigneeCount > 0) {
                    if (assigneeCount <= 2) {
                        for (i = 0; i < assigneeCount; i++) {
                            String name = assigneeNames.get(i);
                            // A missing or "none" name is looked up in ColleagueCache. Each cache
                            // miss adds one to fetchFromServer and that name is left out.
                            if (name == null
                                    || name.equalsIgnoreCase(getString(StringIds.noneLabel))) {
                                Colleague c = ColleagueCache.getColleague(assigneeIds.get(i));
                                if (c == null)
                                    fetchFromServer++;
                                else
                                    assignedNames = assignedNames + c.shortName + ", ";
                            } else {
                                assignedNames = assignedNames + name + ", ";
                            }
                        }

                        // This cuts the text at the last comma to drop the trailing ", ".
                        if (assignedNames.trim().length() > 0 && assignedNames.lastIndexOf(",") >= 0)
                            assignedNames = assignedNames
                                    .substring(0, assignedNames.lastIndexOf(","));
                    } else {
                        // Beyond two assignees, only the first two names are shown, taken from the
                        // Colleague list rather than assigneeNames.
                        for (i = 0; i < 2; i++) {
                            Colleague col = assignees.get(i);
                            String name = col.shortName;

                            if (name == null
                                    || name.equalsIgnoreCase(getString(StringIds.noneLabel))) {
                                Colleague c = ColleagueCache.getColleague(assigneeIds.get(i));
                                if (c == null)
                                    fetchFromServer++;
                                else
                                    assignedNames = assignedNames + c.shortName + ", ";
                            } else {
                                assignedNames = assignedNames + name + ", ";
                            }
                        }

                        if (assignedNames.trim().length() > 0 && assignedNames.lastIndexOf(",") >= 0)
                            assignedNames = assignedNames
                                    .substring(0, assignedNames.lastIndexOf(","));
                    }
                } else
                    assignedNames = getString(StringIds.noneLabel);
            } else
                assignedNames = getString(StringIds.noneLabel);

            if (assigneeIds != null) {
                // A single assignee that could not be resolved shows the "none" label.
                if (fetchFromServer == 1 && assigneeIds.size() == 1)
                    assignedNames = getString(StringIds.noneLabel);
                else if (assigneeIds.size() == 2) {
                    // With two assignees, one miss gives " Ann, +1". Two misses replace the names
                    // with the app name, giving "<appName>, +1".
                    if (fetchFromServer == 1)
                        assignedNames = assignedNames + ", +"
                                + (String.valueOf(assigneeIds.size() - 1));
                    else if (fetchFromServer == 2)
                        assignedNames = Engage.appName + ", +"
                                + (String.valueOf(assigneeIds.size() - 1));
                } else if (assigneeNames != null && assigneeNames.size() > 2) {
                    // With more than two, the suffix counts the hidden assignees. Four ids with
                    // both shown give " Ann, Bob, +2". One miss gives " Ann, +3".
                    if (fetchFromServer == 0)
                        assignedNames = assignedNames + ", +"
                                + (String.valueOf(assigneeIds.size() - 2));
                    else if (fetchFromServer == 1)
                        assignedNames = assignedNames + ", +"
                                + (String.valueOf(assigneeIds.size() - 1));
                    else if (fetchFromServer == 2)
                        assignedNames = Engage.appName + ", +"
                                + (String.valueOf(assigneeIds.size() - 2));
                }
            }
        } catch (Exception e) {
            assignedNames = getString(StringIds.noneLabel);
        }
        return assignedNames;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home) {
            leaving = true;
            // The Up button mirrors Back but also checks feed.comments, and it returns true so the
            // item is not passed on.
            if (isEditing && feed != null && feed.comments != null)
                ChatDataManager.sortItemList(feed.comments);

            resetLandingState();
            releaseVideoContainers();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void resetLandingState() {
        // Opening from a notification or the menu drawer restores the saved landing page in the
        // drawer, or the default if none was saved.
        if (fromNotification || (getIntent() != null && getIntent().hasExtra("from_menu_drawer"))) {
            MenuDrawer.setSelectedIndex(getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE)
                                                    .getInt("landing_page_index", PrefKeys.defaultLandingPageIndex));
        }

        FeedManager.getInstance();
        // Clearing the current feed means other screens no longer treat this item as open.
        FeedManager.currentFeed = null;
    }

}
