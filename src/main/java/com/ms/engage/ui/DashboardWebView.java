/*
 * Extends BaseWebView for the dashboard with notification routing, a chat tab button and chat
 * counts. handleIntent opens feed details, a compose screen or the chat list, depending on the
 * extras. When the screen comes from side navigation it shows the chat tab button, with a quick
 * tip when the landing page is "O", and holds ChatDataManager.presenceHandler until onStop. onHalt
 * and server event 135 reach the UI thread as messages that refresh chat counts or switch the
 * landing mode.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.ms.engage.tour.QuickTip;
import com.ms.engage.tour.ToolBarMenuItemTourView;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.menudrawer.MenuDrawer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.ChatDataManager;
import unnamed.ConversationCache;
import unnamed.RunListener;
import unnamed.ScreenType;

public class DashboardWebView extends BaseWebView implements RunListener {

	private WeakReference<DashboardWebView> activityRef;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that activityRef.get() already returns this in any
		// overridden method that runs during it.
		activityRef = new WeakReference<>(this);
		super.onCreate(savedInstanceState);
		
		if (webView != null) {
			webView.setPadding(0, 0, 0, 0);
		}
		Utility.applyUserLocale(getBaseContext());
	}

	@Override
	protected final void resetModes() {
		// Each call adds another listener to the view tree and keeps the newest one in
		// scrollChangeListener.
		swipeRefreshLayout.getViewTreeObserver().addOnScrollChangedListener(scrollChangeListener = new WebViewScrollListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The runnable runs 500 ms after each resume, posted on the swipe layout.
		swipeRefreshLayout.postDelayed(new EnableWebViewRefreshRunnable(this), 500);
	}

	@Override
	protected final void handleIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle =intent.getExtras();
            if (bundle != null) {
                // Only launches with FROM_NOTIFICATION set to true are routed; any other intent
                // leaves the web view as it is.
                if (bundle.containsKey("FROM_NOTIFICATION") && bundle.getBoolean("FROM_NOTIFICATION")) {


                    // A non-null feedId takes precedence over every chat case, and the from extra
                    // is passed on unchanged, even when it is null.
                    if (bundle.containsKey("feedId") && bundle.getString("feedId")!=null) {
                        String feedId = bundle.getString("feedId");
                        String from = bundle.getString("from");
                        Intent intent1 = new Intent(activityRef.get(), FeedDetailsView.class);
                        intent1.putExtra("feedId", feedId);
                        intent1.putExtra("FROM_NOTIFICATION", true);
                        intent1.putExtra("from",from);
                        isNavigating = true;
                        startActivity(intent1);
                    }
                    else {
                        // Without unread_count nothing opens. With isRedirect true and a conv_id,
                        // the compose screen opens scrolled to the end. Otherwise the drawer
                        // selects Chat, startup runs, the messenger filter is reset to the all
                        // value and the chat list opens.
                        if(bundle.containsKey("unread_count")) {

                            if(bundle.containsKey("isRedirect") && bundle.getBoolean("isRedirect")&& bundle.containsKey("conv_id")) {
                                String id = bundle.getString("conv_id");
                                String felixId = bundle.getString("colleague_felix_id");
                                Intent intent1 = new Intent(activityRef.get(), MAComposeScreen.class);
                                intent1.putExtra("FROM_NOTIFICATION", true);
                                intent1.putExtra("SCROLL_TO_END",true);
                                intent1.putExtra("conv_id",id);
                                intent1.putExtra("colleague_felix_id",felixId);
                                isNavigating = true;
                                startActivity(intent1);
                            } else {
                                MenuDrawer.setSelectedIndex(Utility.indexOfItemByName("Chat"));
                                contextRef.get();
                                Utility.onStartup();
                                isNavigating = true;
                                Intent intent1 = new Intent(contextRef.get(), MAChatListView.class);
                                // commit writes the filter synchronously, so it is stored before
                                // the chat list starts.
                                SharedPreferences.Editor prefsEditor = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
                                prefsEditor.putString("messenger_filter", getResources().getString(com.ms.engage.StringIds.messenger_filter_all));
                                prefsEditor.commit();
                                startActivity(intent1);
                            }
                        }
                    }
                }
            }
        }
	}

	@Override
	protected final void setupPopup() {
		if (fromSideNavigation) {
			findViewById(com.ms.engage.ViewIds2.chat_tab_button).setVisibility(View.VISIBLE);
			findViewById(com.ms.engage.ViewIds2.chat_tab_button).setOnTouchListener(activityRef.get());

			// The quick tip is shown only for landing page "O", matched ignoring case.
			if (domainLandingPage.equalsIgnoreCase("O")) {
				final ToolBarMenuItemTourView view = new ToolBarMenuItemTourView(activityRef.get());
				view.prepare();
				final QuickTip toolTip = new QuickTip(activityRef.get(), "feeds");
				toolTip.setTourView(view);
				// 85 = Gravity.BOTTOM | Gravity.RIGHT
				toolTip.setTarget(findViewById(com.ms.engage.ViewIds2.chat_tab_button),
						getString(com.ms.engage.StringIds.chat_tip_title),
						getString(com.ms.engage.StringIds.chat_tip_message),
						85);
				toolTip.show();
			}
		} else {
			findViewById(com.ms.engage.ViewIds2.chat_tab_button).setVisibility(View.GONE);
		}
	}

	/**
	 * Copies the tab names into a mutable list, the same list that onTouch builds inline.
	 */
	private ArrayList<String> getTabList() {
		String[] tabs = Utility.getTabNames(activityRef.get());
		return new ArrayList<>(Arrays.asList(tabs));
	}

	/**
	 * Same quick tip setup as in setupPopup.
	 */
	private void showChatTourTip() {
		final ToolBarMenuItemTourView view = new ToolBarMenuItemTourView(activityRef.get());
		view.prepare();
		final QuickTip toolTip = new QuickTip(activityRef.get(), "feeds");
		toolTip.setTourView(view);
		toolTip.setTarget(findViewById(com.ms.engage.ViewIds2.chat_tab_button),
				getString(com.ms.engage.StringIds.chat_tip_title),
				getString(com.ms.engage.StringIds.chat_tip_message),
				85);
		toolTip.show();

	}

	@Override
	public final void onRun() {}

	@Override
	public final void onHalt()
	{
		// The chat count refresh is posted to uiHandler and carried out in handleMessage under
		// -133.
		Message m1 = uiHandler.obtainMessage(2, -133, -133);
		uiHandler.sendMessage(m1);
	}

	@Override
	public final void onServerEvent(int requestType) {
		// For 135 with side navigation and landing page "O", the base handler is skipped: the
		// landing switch is posted and the passcode setup check runs. Every other case goes to
		// super.
		if (requestType == 135) {
			if (fromSideNavigation && domainLandingPage.equalsIgnoreCase("O")) {
				Message m1 = uiHandler.obtainMessage(1, requestType, 3);
				uiHandler.sendMessage(m1);
				Utility.showPasscodeSetupIfNeeded(activityRef.get());
				return;
			}
			super.onServerEvent(requestType);
			return;
		}
		super.onServerEvent(requestType);
	}

	@Override
	public final void handleMessage(Message m) {
		
		if (m.what == 2) {
			if (m.arg1 == -133) {
				if (toolbarHelper != null) {
					int chatCounter = ChatDataManager.chatCounter;
					ConversationCache.getInstance();
					// The toolbar count is computed from ConversationCache.conversations.
					toolbarHelper.updateChatCount(activityRef.get(), ConversationCache.conversations);
				}
				if (chatListAdapter != null) {
					 chatListAdapter.notifyDataSetChanged();
				 }
			} else
				super.handleMessage(m);
		} else if (m.what == 1){

				if (m.arg1 == 135) {
					
					// "O" opens the dashboard screen and turns landing mode on; any other landing
					// page turns landing mode off.
					if (domainLandingPage.equalsIgnoreCase("O")) {
						openScreen(ScreenType.DASHBOARD);
						setLandingMode(true);
					} else
						setLandingMode(false);

				} else
					super.handleMessage(m);
			
		} else
			super.handleMessage(m);
	}
	
	@Override
	public void onStart() {
		super.onStart();

		if (fromSideNavigation && domainLandingPage.equalsIgnoreCase("O")) {
			if (activityRef.get() != null) {
				if (quickTipView != null) {
					final int status = quickTipView.getState();
					// The tip is shown again only when its state is 8 or 4.
					if (status == 8 || status == 4) {
						quickTipView.show();
					}
				}
			}
		}
		// Only side-navigation screens take the presence handler, but onStop clears it in every
		// case.
		if(fromSideNavigation){
			ChatDataManager.presenceHandler = activityRef.get();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v.getId() == com.ms.engage.ViewIds2.chat_tab_button) {
			// Touch down fades the button to half opacity, and cancel or up fades it back; only up
			// opens the tab list dialog.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.startAnimation(UiUtils.createFadeAnimation(1.0f, 0.5f));

				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_CANCEL:
				// touch released without performing the action
				v.startAnimation(UiUtils.createFadeAnimation(0.5f, 1.0f));
				break;
			case MotionEvent.ACTION_UP:
				v.startAnimation(UiUtils.createFadeAnimation(0.5f, 1.0f));
				if (v.getId() == com.ms.engage.ViewIds2.chat_tab_button) {
					String[] tabs = Utility.getTabNames(activityRef.get());
					Utility.showListDialog(activityRef.get(),
							new ArrayList<>(Arrays.asList(tabs))).show();
				}
				break;
			}
		} else
			super.onTouch(v, event);
		// Every touch is reported as consumed, including those passed to super.
		return true;
	}

	@Override
	public void onStop() {
		super.onStop();
		ChatDataManager.presenceHandler = null;
	}
}
