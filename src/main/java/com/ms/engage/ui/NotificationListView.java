/*
 * Shows a two-tab notification list. The toolbar dropdown sets listType, which picks the data
 * source and fetch call: ChatDataManager.channelsList with fetchNotifications for the first tab,
 * or channelsCache with fetchNotificationsV2 for the second. loadNotifications copies the selected
 * shared list into items and shows it, or starts a fetch while nothing has loaded yet.
 * handleServerResponse posts each reply to uiHandler, using what 1 (arg1 the request type, arg2 4
 * for failure and 3 for success) or what 2 to redraw; handleMessage then updates paging state and
 * reloads. feedFooterShown stops refresh and load-more from overlapping, and it is cleared when a
 * 410, 411, 137 or 138 reply is handled.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.recycler.LoadMoreListener;
import com.ms.engage.widget.recycler.SwipeMenuRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ChatDataManager;
import unnamed.ContactInfo;
import unnamed.HttpRequest2;
import unnamed.ItemPickerListener;
import unnamed.RequestProcessor;
import unnamed.Response2;

public class NotificationListView extends EngageBaseActivity implements
		OnRefreshListener, OnClickListener, LoadMoreListener, ItemPickerListener {

	static String TAG27 = "NotificationListView";
	/**
	 * MODE_FIRST selects the first tab, backed by channelsList. MODE_SECOND selects the second
	 * tab, backed by channelsCache, and is the starting mode.
	 */
	static final int MODE_FIRST = 1;
	static final int MODE_SECOND = 2;
	/**
	 * Weak handle to this activity, passed wherever a context, listener or request processor is
	 * needed.
	 */
	WeakReference<NotificationListView> activityRef;
	PopupWindow popupWindow5;
	SwipeMenuRecyclerView recyclerView;
	SwipeRefreshLayout swipeRefresh;

	NotificationAdapter adapter;
	ArrayList<ContactInfo> items = new ArrayList<>();
	ArrayList<ContactInfo> allItems = new ArrayList<>();
	ArrayList<String> titles = new ArrayList<>();

	int listType = MODE_SECOND;
	ToolbarManager toolbarHelper;
	/**
	 * Count of special notifications reported by the last list reply; onLoadMore adds it to the
	 * page offset.
	 */
	private int specialCount;
	/**
	 * Becomes false once a reply lists fewer than 10 items, which hides the loading footer on
	 * later redraws.
	 */
	private boolean hasMoreItems;
	/**
	 * Set while a refresh or next-page fetch is outstanding so that a second one is not started;
	 * handleMessage clears it.
	 */
	private boolean feedFooterShown;
	/**
	 * True once a list reply has been handled, so loadNotifications shows an empty list instead of
	 * fetching again. It is reset on resume and on tab change.
	 */
	boolean loaded=false;
	/**
	 * Makes the first onResume after creation show the spinner and refresh, even when cached items
	 * exist.
	 */
	private boolean needsRefresh;
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityRef = new WeakReference<>(this);
		if(Engage.isDrawerEnabled)
			setContentLayout(ResourceIds.notification_list_layout);
		else
		setContentView(ResourceIds.notification_list_layout);
		
		Toolbar toolbarEn = (Toolbar) findViewById(ViewIds2.toolbar);
        toolbarHelper = new ToolbarManager(activityRef.get(), toolbarEn);
        toolbarHelper.setTitleWithBack("", (AppCompatActivity) activityRef.get(), false);

        // The order of titles must match onIndexChanged, where index 0 means MODE_FIRST.
        titles.add(getString(StringIds.notification_tab_first));
        titles.add(getString(StringIds.notification_tab_second));
        // updateToolbar needs toolbarHelper and titles to be set before it runs.
        updateToolbar();
		recyclerView = (SwipeMenuRecyclerView) findViewById(ViewIds2.notification_recycler_view);

		swipeRefresh = (SwipeRefreshLayout) findViewById(ViewIds2.swipe_refresh_layout);
		swipeRefresh.setOnRefreshListener(activityRef.get());
		UiUtils.setupSwipeRefresh(swipeRefresh,(Context) activityRef.get());
		UiUtils.setupRecyclerView(recyclerView,ViewIds2.empty_text ,(Activity) activityRef.get(), swipeRefresh);
		
		needsRefresh = true;
	}

	private void initViews(){
		Toolbar toolbarEn = (Toolbar) findViewById(ViewIds2.toolbar);
        toolbarHelper = new ToolbarManager(activityRef.get(), toolbarEn);
        toolbarHelper.setTitleWithBack("", (AppCompatActivity) activityRef.get(), false);

        titles.add(getString(StringIds.notification_tab_first));
        titles.add(getString(StringIds.notification_tab_second));
        updateToolbar();
		recyclerView = (SwipeMenuRecyclerView) findViewById(ViewIds2.notification_recycler_view);

		swipeRefresh = (SwipeRefreshLayout) findViewById(ViewIds2.swipe_refresh_layout);
		swipeRefresh.setOnRefreshListener(activityRef.get());
		UiUtils.setupSwipeRefresh(swipeRefresh,(Context) activityRef.get());
		UiUtils.setupRecyclerView(recyclerView,ViewIds2.empty_text ,(Activity) activityRef.get(), swipeRefresh);
		
		needsRefresh = true;
	}
	
	/**
	 * Rebuilds the toolbar on every call. The dropdown lists titles with the current mode's title
	 * selected, and the more-options button is added only while ChatDataManager.sessionCounter is
	 * non-zero.
	 */
	private void updateToolbar() {
        toolbarHelper.resetToolbar();
        String[] array = new String[titles.size()];
        titles.toArray(array);
        String selectedTitle;
        if (listType == MODE_FIRST)
            selectedTitle = getString(StringIds.notification_tab_first);
        else
            selectedTitle = getString(StringIds.notification_tab_second);

        toolbarHelper.setupTitleDropdown(array, selectedTitle, (ItemPickerListener) activityRef.get());
        if(ChatDataManager.sessionCounter!=0)
        toolbarHelper.addActionButton(ViewIds.ic_more_options,ViewIds.ic_more_options, (View.OnClickListener) activityRef.get());
    }

	@Override
	protected void onResume() {
		super.onResume();

		// Checks channelsCache whichever tab is shown. When it is empty, the empty layout is shown
		// and a refresh starts, and the list is not loaded here because handling the reply reloads
		// it.
		if (ChatDataManager.channelsCache.size() == 0) {
			swipeRefresh.setVisibility(View.GONE);
			findViewById(ViewIds2.empty_layout).setVisibility(View.VISIBLE);
			onRefresh();
			return;
		}
		
		if (needsRefresh){
			swipeRefresh.setRefreshing(true);
			onRefresh();
			needsRefresh = false;
		}
		
		// Clearing loaded lets loadNotifications fetch when the selected list is still empty.
		loaded=false;
		loadNotifications();
	}

	/**
	 * items is cleared and refilled from the shared list of the current tab. It is displayed when
	 * that list has entries or a reply has already come (loaded); otherwise the empty layout stays
	 * and a fetch starts if the network is up. If the device is offline and the list is empty,
	 * nothing is fetched and the empty layout remains.
	 */
	private void loadNotifications() {
		items.clear();
		if (listType == MODE_FIRST) {
			if (!ChatDataManager.channelsList.isEmpty() || loaded) {
				items.addAll(ChatDataManager.channelsList);
				updateToolbar();
				showNotificationList();
				return;
			} 
			findViewById(ViewIds2.empty_layout).setVisibility(View.VISIBLE);
			if (Utility.isNetworkConnected2(activityRef.get())) {
				// The first tab also fetches important dates alongside the first page at offset 0.
				RequestUtility.fetchImportantDates(activityRef.get());
				RequestUtility.fetchNotifications(activityRef.get(),0);
				return;
			}
		} else {
			if(!ChatDataManager.channelsCache.isEmpty() || loaded) {
				items.addAll(ChatDataManager.channelsCache);
				showNotificationList();
				updateToolbar();
				return;
			}
			findViewById(ViewIds2.empty_layout).setVisibility(View.VISIBLE);
			if (Utility.isNetworkConnected2(activityRef.get())) {
				RequestUtility.fetchNotificationsV2(activityRef.get(),0);
				return;
			}
		}
	}

	private void showNotificationList() {
		// The footer is considered only from 10 items up. A newly built adapter uses this size
		// test alone, while later redraws also need hasMoreItems; for example, 12 items with
		// hasMoreItems false show no footer once the adapter exists.
		boolean showFooter = items.size() > 9;
		((TextView)findViewById(ViewIds2.empty_text)).setText(listType == MODE_FIRST ? StringIds.empty_notifications_first : StringIds.empty_notifications_second);
		if (adapter == null) {
			adapter = new NotificationAdapter(activityRef.get(), activityRef.get(), items, activityRef.get(),recyclerView);
			adapter.loading = showFooter;
			recyclerView.setAdapter(adapter);
		} else{
			adapter.loading = showFooter && hasMoreItems;
			adapter.notifyDataSetChanged();
		}
		swipeRefresh.setVisibility(View.VISIBLE);
		findViewById(ViewIds2.empty_layout).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// the toolbar's more-options icon carries its icon as its tag (ToolbarManager.addActionButton)
		if (viewId == ViewIds2.options_button || Integer.valueOf(ViewIds.ic_more_options).equals(v.getTag())) {
			showOptionsPopup();
		} else if (viewId == ViewIds2.accept_button) {
			// Accept and decline buttons carry their ContactInfo as the view tag, and the boolean
			// chooses accept (true) or decline (false).
			RequestUtility.sendConversationJoinRequest((RequestProcessor) activityRef.get(), true, (ContactInfo) v.getTag());
		} else if (viewId == ViewIds2.decline_button) {
			RequestUtility.sendConversationJoinRequest((RequestProcessor) activityRef.get(), false, (ContactInfo) v.getTag());
		} else
			super.onClick(v);
	}

	private void showOptionsPopup() {
		// Mark all as read is offered only when the current tab holds at least one unread item.
		boolean atleastOneUnread = hasUnreadNotification();
		popupWindow5 = UiUtils.createPopupWindow(atleastOneUnread ? new int[]{StringIds.mark_all_as_read, StringIds.notification_options} : new int[]{StringIds.notification_options},
				(Context) activityRef.get(), new NotificationListItemClickListener(this, (byte) 0), getString(StringIds.notification_options));
		View view = findViewById(ViewIds2.options_button);
		// The popup is placed at the top right. x is the popup margin, and y is half the toolbar
		// height plus the margin, so a toolbar of 56 and a margin of 8 give x 8 and y 36.
		popupWindow5.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, (int) getResources().getDimension(ResourceIdsPrimary.popup_margin),
				(int) (getResources().getDimension(ResourceIdsPrimary.toolbar_height) / 2) + (int) getResources().getDimension(ResourceIdsPrimary.popup_margin));
	}

	/**
	 * An item counts as unread while isVisible is false; a successful mark-read reply in
	 * handleServerResponse sets it to true.
	 */
	private boolean hasUnreadNotification() {
        if (listType == MODE_FIRST) {
            for (ContactInfo notification : ChatDataManager.channelsList) {
                if (!notification.isVisible) {
                    return true;
                }
            }
        } else {
            for (ContactInfo notification : ChatDataManager.channelsCache) {
                if (!notification.isVisible) {
                    return true;
                }
            }
        }
        return false;
    }

	@Override
	public final void onTextSelected(String item) {}

	@Override
	public final void onTextEntered(String input) {}

	@Override
	public final void onIndexChanged(int index) {
		// Index 0 selects the first tab and any other index selects the second, matching the order
		// of titles.
		if (index == 0) {
			if (listType != MODE_FIRST)
				listType = MODE_FIRST;
		} else if(listType != MODE_SECOND)
			listType = MODE_SECOND;
		// Reset so that an empty list for the new tab triggers a fetch.
		loaded=false;
		loadNotifications();
		updateToolbar();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up navigation returns RESULT_OK and sets autoLoginPending before finishing, the same
		// steps finishWithResult takes.
		case android.R.id.home:
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			autoLoginPending = true;
			finish();
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is forwarded to the parent activity if there is one. It is then handled here
			// only when a drawer exists; without a drawer the method returns false.
			if (getParent() != null)
				getParent().onKeyDown(keyCode, event);
				if(menuDrawer != null){
					int mode = menuDrawer.getDrawerState();
					// Close the drawer first if it is open or opening
					if(mode == 8 || mode ==4) {
						menuDrawer.closeMenu();
						return true;
					}
					// Unless the saved domain landing page equals IDEA (case ignored, default D),
					// the drawer selection is reset to the saved landing page index and startup
					// runs again before the activity finishes.
					SharedPreferences pref = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
					if(!pref.getString("domain_landing_page","D").equalsIgnoreCase("IDEA")){
						
						MenuDrawer.setSelectedIndex(pref.getInt("landing_page_index",PrefKeys.DEFAULT_LANDING_PAGE_INDEX));
						Utility.onStartup();
						autoLoginPending = true;
					}
					 finish();
					return true;
				}
			}
		return false;
	}
	
	private void finishWithResult() {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		autoLoginPending = true;
		finish();
	}

	@Override
	public final Response2 handleServerResponse(HttpRequest2 request) {
        // The pending flag is cleared before the base class handles the reply.
        ChatDataManager.isRequestPending = false;
        Response2 response = super.handleServerResponse(request);
        int eType = request.requestType;
        // Results are handed to the UI thread through the handler
        if (!response.fromCache) {
        	// Only replies not served from cache get this far. Failed 457, 410 and 411 requests
        	// post the body text so handleMessage can show it as a toast (arg2 4).
        	if (response.failed) {
        		if(eType == 457 || eType == 410 || eType == 411) {
        			Message msg = uiHandler.obtainMessage(1, eType, 4, response.body);
        			uiHandler.sendMessage(msg);
				} else if (eType == 413) {
					// A 413 failure is reported only when the headers carry no error code.
					HashMap<String,String> errorResponse = response.headers == null ? null : (HashMap<String,String>)response.headers.get("error");
					boolean shouldShowToast = errorResponse == null || errorResponse.get("code") == null;
					if (shouldShowToast) {
						// The request tag is posted so that handleMessage can put the item back at
						// its old position.
						Message msg = uiHandler.obtainMessage(1, eType, 4, request.tag);
		    			uiHandler.sendMessage(msg);
		    		}
        		}
				
        	} else {
        		if(eType == 410 || eType == 411 || eType == 137 || eType == 138) {
        			// Successful list fetches post the request tag, which handleMessage reads for
        			// listCount and specialCount.
        			Message msg = uiHandler.obtainMessage(1, eType, 3, request.tag);
        			uiHandler.sendMessage(msg);
				} else if (eType == 457 || eType == 414 || eType == 415) {
					// the notifications marked read at the server (414 those the tag names, 415 all) show read
					if (eType != 457)
						for (ContactInfo info : listType == MODE_FIRST ? ChatDataManager.channelsList : ChatDataManager.channelsCache)
							if (eType == 415 || java.util.Arrays.asList(((String) request.tag).split(",")).contains(info.uniqueId))
								info.isRead = info.isVisible = true;
					// For example, a 414 tag of a,b marks only the items whose uniqueId is a or b.
					// What 2 then asks handleMessage to redraw.
					Message msg = uiHandler.obtainMessage(2, eType, 3);
        			uiHandler.sendMessage(msg);
				}
        	}
        }
        return response;
    }

	
	private static final int UPDATE_UI = 2;
	@Override
	public final void handleMessage(Message message) {
		// Type-1 messages come from handleServerResponse, where arg2 4 marks a failure and 3 a
		// success.
		if(message.what == 1){
			 if(message.arg1 == 410 || message.arg1 == 411 || message.arg1 == 137 || message.arg1 == 138) {
				// Clearing the guard lets the next refresh or load-more start.
				feedFooterShown=false;
				swipeRefresh.setRefreshing(false);
				if(message.arg2 == 4)
					Toast.makeText(activityRef.get(), (String)message.obj, Toast.LENGTH_LONG).show();
				else {
					if(message.obj != null){
						HashMap<String, Object> tag = (HashMap<String, Object>)message.obj;
						if(tag.containsKey("specialCount"))
		        			specialCount = (Integer) tag.get("specialCount");
						int listCount = (Integer) tag.get("listCount");
						// A page of fewer than 10 items means there are no more pages; listCount
						// 7, for example, sets hasMoreItems to false and hides the footer.
						if(listCount < 10)
							hasMoreItems = false;
						else 
							hasMoreItems = true;
						
						updateToolbar();
					}
					// Setting loaded lets loadNotifications show the list even if the reply was
					// empty.
					loaded=true;
					loadNotifications();
				}
			} else if(message.arg1 == 413 && message.arg2 == 4) {
				if(message.obj != null){
					HashMap<String,Object> itemInfo = (HashMap<String,Object>)message.obj;
    				// position and notification come from the tag posted for a failed 413 request,
    				// and the item is reinserted where it was.
    				int position = (Integer)itemInfo.get("position");
    				ContactInfo tinfo = (ContactInfo) itemInfo.get("notification");
    				if (adapter!=null) {
    					adapter.addItem(tinfo, position);
    				}
    				updateToolbar();
				}
			} else if(message.arg1 == 457 && message.arg2 == 4) {
				Toast.makeText(activityRef.get(), (String)message.obj,Toast.LENGTH_LONG).show();
			}
		}if(message.what == UPDATE_UI){
			updateToolbar();
			loadNotifications();
			return;
		}
		super.handleMessage(message);
	}

	@Override
    public void onRefresh() {
        // Ignored while a fetch is outstanding; both tabs restart from offset 0.
        if (feedFooterShown)
            return;
        feedFooterShown = true;
		if (listType == MODE_FIRST) {
			RequestUtility.fetchNotifications(activityRef.get(),0);
		} else {
			RequestUtility.fetchNotificationsV2(activityRef.get(),0);
			RequestUtility.fetchNotificationsV2(activityRef.get(),0);
		}
    }

	@Override
	public final void onLoadMore() {
		if (feedFooterShown)
			return;
		feedFooterShown = true;

		// The next page starts after the loaded items plus the special ones
		if (listType == MODE_FIRST) {
			int count = ChatDataManager.channelsList.size();
			// For example, 20 loaded items and 3 special ones give offset 23, while a specialCount
			// of 0 leaves the size unchanged.
			if (specialCount != 0)
				count += specialCount;
			RequestUtility.fetchNotifications(activityRef.get(),count);

		} else {
			int count = ChatDataManager.channelsCache.size();
			if (specialCount != 0)
				count += specialCount;
			RequestUtility.fetchNotificationsV2(activityRef.get(),count);
		}
	}

	@Override
	public final void handleEvent(int eType, Object response) {
		super.handleEvent(eType, response);
		// Mark-read events 414 and 415 redraw through the same UPDATE_UI path as their server
		// replies.
		if (eType == 414 || eType == 415) {
			Message msg = uiHandler.obtainMessage(2, eType, 3);
			uiHandler.sendMessage(msg);
		}
	}
	
}
