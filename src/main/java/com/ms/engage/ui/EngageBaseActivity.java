package com.ms.engage.ui;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ms.engage.ViewIds2;
import com.ms.engage.tour.QuickTip;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.menudrawer.Position;

/**
 * Base of the app's main screens. A screen opened from the side navigation sets its layout with
 * setContentLayout, which puts it into the side menu drawer; setBaseContentView sets a layout
 * without the drawer. The screen's menu button opens and closes the drawer, and back closes an
 * open drawer first.
 */
public class EngageBaseActivity extends BaseActivity implements View.OnClickListener, unnamed.ModelCallback {

    /** Footer of a screen's paged list, the index of its first visible row, and whether its empty
     * state is shown instead of rows. */
    public View footerView;
    public int listSelection;
    public boolean emptyStateShown;

    /** Whether this screen is the app's landing page: back leaves the app from it. */
    public boolean landingMode;
    /** The screen's tip, the side menu's and the chat list's adapters, where the screen has them. */
    public QuickTip quickTipView;
    public BaseAdapter menuAdapter, chatListAdapter;

    /**
     * Sets the screen's layout inside the side menu drawer; the menu is the list with id
     * drawer_list.
     */
    public void setContentLayout(int layoutResId) {
        menuDrawer = drawer = drawerController = actionHandler = MenuDrawer.attach(this, MenuDrawer.MENU_DRAG_CONTENT, Position.START);
        menuDrawer.setContentView(layoutResId);
        ListView menuList = new ListView(this);
        menuList.setId(ViewIds2.drawer_list);
        menuDrawer.setMenuView(menuList);
    }

    /** Sets the screen's layout inside the side menu drawer (setContentLayout). */
    protected void setDrawerContentView(int layoutResId) {
        setContentLayout(layoutResId);
    }

    /** The stored session resumed after sign-in; screens that wait for it reload here. */
    protected void onLoginResumed() {
    }

    @Override
    public void resumeSession(android.content.SharedPreferences prefs) {
        super.resumeSession(prefs);
        onLoginResumed();
    }

    /** The callback that carries this screen's requests to the server. */
    protected unnamed.RequestCallback getRequestCallback() {
        return unnamed.ChatDataManager.engageComm;
    }

    /** A chat event pushed to this screen: it shows the new data. */
    public void handleEvent(unnamed.ChatMessage message) {
        refreshUi();
    }

    /** A chat event that closes a conversation: screens that show one close when it is theirs. */
    protected void finishIfConversationMatches(unnamed.ChatMessage message) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPauseScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeScreen();
    }

    /** The screen went to the background: screens that follow pushes or polls stop here. */
    protected void onPauseScreen() {
    }

    /** The screen is in front again. */
    public void onResumeScreen() {
    }

    /** Sets the screen's layout without the side menu. */
    public void setBaseContentView(int layoutResId) {
        setContentView(layoutResId);
    }

    /** The menu button toggles the side menu. */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if ((id == ViewIds2.menuButton || id == ViewIds2.menuIcon) && menuDrawer != null) {
            menuDrawer.toggleMenu();
        }
    }

    /**
     * A server or push event for this screen (135: the landing page changed); the screen's
     * handleMessage gets it as what 1 with the event in arg1.
     */
    public void onServerEvent(int requestType) {
        uiHandler.sendMessage(uiHandler.obtainMessage(1, requestType, 3));
    }

    /** A push of the given type for this screen: its views show the new data. */
    public void handlePushType(int pushType) {
        refreshUi();
    }

    /** A server event with its response for this screen; screens that wait for one handle it. */
    public void handleEvent(int eType, Object response) {
    }

    /** A push of type 1, 3 or 5 (users, managers, content) for this screen: it shows the new data. */
    public void refreshForEvent(int pushType) {
        refreshScreen();
    }

    /** Shows the cached data again, then asks the server for the current data. */
    protected void refreshScreen() {
        refreshFromCache();
        loadFeedsFromServer();
    }

    protected void refreshFromCache() {
        refreshUi();
    }

    protected void loadFeedsFromServer() {
    }

    /** The list's footer was reached or tapped: screens with paged chats, notifications or
     * messages load their next page here. */
    public void loadMoreChats(View footer) {
    }

    public void loadMoreNotifications(View footer) {
    }

    public void loadMoreMessages(View footer) {
    }

    public void setLandingMode(boolean landing) {
        landingMode = landing;
    }

    /** The landing page setting changed: this screen is the landing page or no longer is. */
    public void onLandingPageUpdated(boolean isLanding) {
        setLandingMode(isLanding);
    }

    @Override
    public void onBackPressed() {
        if (menuDrawer != null && (menuDrawer.getDrawerState() == MenuDrawer.STATE_OPEN
                || menuDrawer.getDrawerState() == MenuDrawer.STATE_OPENING)) {
            menuDrawer.closeMenu();
            return;
        }
        if (landingMode) {
            moveTaskToBack(true);
            return;
        }
        super.onBackPressed();
    }
}
