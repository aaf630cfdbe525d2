package com.ms.engage.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ms.engage.ColorIds;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.menudrawer.MenuDrawer;

import java.lang.ref.WeakReference;

import unnamed.ChatDataManager;
import unnamed.ConversationCache;
import unnamed.DrawerMenuState;
import unnamed.ScreenType;

public class BaseWebView extends EngageBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the boolean value of the from_side_navigation extra. When true, the toolbar has no
     * back arrow and shows a badge instead of the browser, share and refresh buttons, and
     * onLoginResumed reloads the page.
     */
    protected boolean fromSideNavigation;
    /**
     * Kept so that onStop can remove the same listener instance that resetModes added; each
     * onStart assigns a new one.
     */
    protected ViewTreeObserver.OnScrollChangedListener scrollChangeListener;
    WeakReference<BaseWebView> activityRef;
    public String url;
    /**
     * onActivityResult checks these two callbacks in this order and delivers to the first non-null
     * one. It then sets that field to null so each pending pick is answered once.
     */
    protected ValueCallback<Uri> filePathCallback;
    protected ValueCallback<Uri[]> filePathsCallback;
    /**
     * Request code that onActivityResult matches to route chooser results to the callbacks above.
     */
    protected static final int REQUEST_FILE_CHOOSER = 2223;
    /**
     * Static, so it is shared by every instance of this class and its subclasses.
     * populateNotificationList clears it on each reload.
     */
    protected static boolean reloadPending = false;

    protected String headerTitle = "";
    /**
     * Read from preferences in onCreate, defaulting to "D" when the key is absent.
     */
    protected String domainLandingPage = "";

    protected WebView webView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ToolbarManager toolbarHelper;

    /**
     * Falls back to "-1" when the feed_id extra is missing or empty.
     */
    protected String feedId;

    protected ProgressBar progressBar;
    protected PopupWindow popupWindow2;
    protected boolean fromFallBack;
    protected boolean showHeaderBar = true;
    protected String linkKey = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: the url is resolved from the intent, then rewritten or
        // overridden, then checked for sign-in, and only then is the layout bound.
        super.onCreate(savedInstanceState);

        activityRef = new WeakReference<>(this);

        SharedPreferences pref = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
        boolean signedOut = pref.getBoolean("last_logged_in", true);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (savedInstanceState == null && intent.getDataString() != null) {
            url = intent.getDataString().replace("engageschemea://", "https://");
        } else if (bundle != null) {
            url = bundle.getString("url", "");
            fromFallBack = bundle.getBoolean("fromFallBack", false);
            linkKey = bundle.getString("key", "");

            if (url.startsWith("engageschemea://")) {
                url = url.replace("engageschemea://", "https://");
            }

            feedId = bundle.getString("feed_id");
            if (feedId == null || feedId.length() == 0) {
                feedId = "-1";
            }

            showHeaderBar = bundle.getBoolean("showHeaderBar", true);

            // When the headertitle extra is absent, the application label is used as the header
            // title.
            headerTitle = bundle.getString("headertitle", Utility.getAppLabel(activityRef.get()));

            fromSideNavigation = bundle.getBoolean("from_side_navigation", false);
        }

        domainLandingPage = pref.getString("domain_landing_page", "D");

        // Runs after the extras have set url and the flags, but before the form-link and sign-in
        // checks, so a subclass sees the url as the extras set it.
        handleIntent(intent);

        if (intent.getDataString() != null) {
            String link = intent.getDataString().toLowerCase();

            if (link.contains("exampleapp://form")) {
                url = intent.getDataString().substring(intent.getDataString().indexOf('=') + 1);

                if (url != null && !Utility.getHostFromUrl(url).equalsIgnoreCase(Utility.getDomainKey(activityRef.get()).trim())) {
                    Toast.makeText(getApplicationContext(), StringIds.MSG_DOMAIN_MISMATCH, Toast.LENGTH_SHORT).show();
                    finishRequested = true;
                    this.finish();
                }
                showHeaderBar = true;
            }
        }

        if (bundle != null && bundle.getBoolean("from_menu_drawer", false) && url.contains("/moodle".trim().toLowerCase())) {

            if (url.contains("?")) {
                url = url + "&" + Utility.getUrlParams();
            } else {
                url = url + "?" + Utility.getUrlParams();
            }


            UiUtils.openCustomTab(activityRef.get(), url);
            finishRequested = true;
            BaseWebView.this.finish();
            return;
        }


        // Runs when the stored last_logged_in value is true, or absent because its default is
        // true, and the url is not a help link. In that case the login screen is started with the
        // current url and this screen finishes.
        if (signedOut && url != null && !url.contains("help.example")) {
            startLoginActivity(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            finishRequested = true;
            this.finish();
        }

        if (bundle != null) {
            // LINK_URL overrides every url chosen above. It is read after the login redirect, so
            // startLoginActivity receives the url as it stood before this override.
            if (bundle.get("LINK_URL") != null)
                url = "" + bundle.get("LINK_URL");
        }

        if (!showHeaderBar) {
            // Window features must be requested before setContentView, which is why this block
            // comes before the layout is chosen.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Use the drawer layout when opened from side navigation
        if (getIntent().hasExtra("from_side_navigation")) {
            super.setDrawerContentView(ResourceIds.LAYOUT_WEB_VIEW);
        } else {
            setContentView(ResourceIds.LAYOUT_WEB_VIEW);
        }

        webView = findViewById(ViewIds2.ID_WEB_VIEW);

        swipeRefreshLayout = findViewById(ViewIds2.ID_SWIPE_REFRESH);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh starts disabled.
        swipeRefreshLayout.setEnabled(false);

        UiUtils.setupSwipeRefresh(swipeRefreshLayout, (Context) activityRef.get());

        progressBar = findViewById(ViewIds2.ID_PROGRESS_BAR);
        progressBar.setVisibility(View.VISIBLE);

        Toolbar toolbar = findViewById(ViewIds2.ID_TOOLBAR);
        toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
        // the side menu lists the modules, as on the other side navigation screens
        DrawerMenuState.refresh();
        toolbarHelper.setMenuClickListener(activityRef.get(), DrawerMenuState.items);

        if (showHeaderBar) {
            // An empty title, including the default "", falls back to the application label.
            onPlaybackAction(headerTitle.isEmpty() ? Utility.getAppLabel(activityRef.get()) : headerTitle);
        } else {
            getSupportActionBar().hide();
        }

        setupPopup();
        // Created last, once the views are bound. The task is kept in a field so that
        // populateChatList can cancel it.
        pageLoadTask = new WebPageLoader2(this, (byte) 0);
        pageLoadTask.execute();
    }

    protected void setupPopup() {
        findViewById(ViewIds2.ID_HEADER_BAR).setVisibility(View.GONE);
    }

    protected void handleIntent(Intent intent) {
        // Hook for subclasses
    }

    @Override
    public void onStart() {
        super.onStart();
        // Adds a fresh scroll listener on every start; onStop removes it, so listeners do not pile
        // up across stop/start cycles.
        resetModes();
    }

    protected void resetModes() {
        swipeRefreshLayout.getViewTreeObserver().addOnScrollChangedListener(scrollChangeListener = new ScrollEnableListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted with a 500 ms delay rather than run immediately on resume.
        swipeRefreshLayout.postDelayed(new WebViewDisableRunnable(this), 500);
    }

    @Override
    public void onStop() {
        // The listener is detached before super.onStop, pairing with the add in onStart.
        swipeRefreshLayout.getViewTreeObserver().removeOnScrollChangedListener(scrollChangeListener);
        super.onStop();
    }

    protected final void onPlaybackAction(final String title) {
        // Resets the toolbar, then sets the title with an optional back arrow and adds buttons
        // according to how the screen was opened.
        toolbarHelper.resetToolbar();

        ToolbarManager mgr = toolbarHelper;
        boolean back = !fromSideNavigation; // Back button visible only if not opened from side navigation
        mgr.setTitleWithBack(title, activityRef.get(), back);
        if (back) {
            mgr.toolbar.setNavigationIcon(ViewIds.ICON_BACK);
        }

        if (!fromSideNavigation) {
            mgr.addImageButton(ViewIds.ICON_BROWSER, ViewIds.ICON_BROWSER, activityRef.get());
            mgr.addImageButton(ViewIds.ICON_SHARE, ViewIds.ICON_SHARE, activityRef.get());
            mgr.addImageButton(ViewIds.ICON_REFRESH, ViewIds.ICON_REFRESH, activityRef.get());
        } else {
            int unreadCount = ChatDataManager.unreadCount;
            mgr.setCartBadge((View.OnClickListener) activityRef.get(), ConversationCache.getInstance().counter);
        }

        // App type 6 tints the title and the browser, share and more buttons with the accent
        // color. All other app types set only the title color.
        if (EngageApp.loadAppType() == 6) {
            mgr.setTitleColor(ColorIds.COLOR_ACCENT);
            mgr.findImageButton(ViewIds.ICON_BROWSER).setColorFilter(ContextCompat.getColor(activityRef.get(), ColorIds.COLOR_ACCENT), PorterDuff.Mode.SRC_IN);
            mgr.findImageButton(ViewIds.ICON_SHARE).setColorFilter(ContextCompat.getColor(activityRef.get(), ColorIds.COLOR_ACCENT), PorterDuff.Mode.SRC_IN);
            mgr.findImageButton(ViewIds.ICON_MORE).setColorFilter(ContextCompat.getColor(activityRef.get(), ColorIds.COLOR_ACCENT), PorterDuff.Mode.SRC_IN);
        } else {
            mgr.setTitleColor(ColorIds.COLOR_TITLE);
        }
    }

    @Override
    public void onRefresh() {
        // When offline, the spinner is stopped here so that the pull gesture does not leave it
        // running.
        if (Utility.isNetworkConnected2(getApplicationContext())) {
            populateNotificationList();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Reloads the WebView only when it already has a url and the network is up; otherwise it just
     * stops the refresh spinner. The network is checked again because this is also reached from
     * the refresh button and after login.
     */
    protected final void populateNotificationList() {
        reloadPending = false;
        String url = webView.getUrl();
        if (url == null || !Utility.isNetworkConnected2(activityRef.get())) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            webView.reload();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a drawer handler present, Back closes the menu when the drawer state is 8 or 4, and
        // finishes the screen for any other state. Both cases consume the key.
        if (actionHandler != null && keyCode == KeyEvent.KEYCODE_BACK) {
            int state = actionHandler.getDrawerState();
            if (state != 8 && state != 4) {
                SharedPreferences pref = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
                String landingPage = pref.getString("domain_landing_page", "D");

                // The landing value is compared ignoring case. For any value other than "O", the
                // drawer selection goes back to the stored landing index.
                if (!landingPage.equalsIgnoreCase("O")) {
                    int landingIndex = pref.getInt("landing_page_index", PrefKeys.DEFAULT_LANDING_INDEX);
                    MenuDrawer.setSelectedIndex(landingIndex);
                    finishRequested = true;
                }

                if (webView != null) {
                    webView.stopLoading();
                }

                finish();
                return true;
            } else {
                actionHandler.closeMenu();
                return true;
            }
        }

        // For drawer launches, Back first walks the web history. When no history is left, it stops
        // loading, resets the drawer selection and finishes, and the key still reaches
        // super.onKeyDown.
        if (getIntent() != null && getIntent().hasExtra("from_menu_drawer")) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }

                if (webView != null) {
                    webView.stopLoading();
                }
                populateMessageList();
                finishRequested = true;
                finish();
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Close and back buttons leave through populateChatList. Menu buttons act on the icon id
        // stored in the view's tag, and any other view is passed to the superclass.
        int id = v.getId();

        if (id == ViewIds2.ID_CLOSE_BUTTON || id == ViewIds2.ID_BACK_BUTTON) {
            populateChatList();
        } else if (id == ViewIds2.ID_MENU_BUTTON) {
            int look = Utility.getViewTagInt(v);
            if (look == ViewIds.ICON_BROWSER) {
                finishRequested = true;
                // Opens the current page, trimmed, in an external app, and shows a toast when no
                // app can handle it. finishRequested is set even when the WebView has no url.
                String url = webView.getUrl();
                if (url != null) {
                    url = url.trim();

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activityRef.get(),
                                getString(StringIds.MSG_NO_BROWSER),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (look == ViewIds.ICON_SHARE) {
                finishRequested = true;
                String url = webView.getUrl();
                if (url != null) {
                    url = url.trim();
                    // Shares the trimmed url as plain text through a chooser titled by the share
                    // string resource.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_TEXT, url);
                    startActivity(Intent.createChooser(i, this.getResources().getString(StringIds.str_share_chooser)));
                }

            } else if (look == ViewIds.ICON_MORE) {
                int[] menu = new int[]{StringIds.menuRefresh};
                popupWindow2 = UiUtils.createListPopup(menu, (Context) activityRef.get(), new WebItemClickListener(this), getString(StringIds.POPUP_TITLE));
                View view = findViewById(ViewIds2.ID_MENU_BUTTON);
                // The x offset is the offset dimension. The y offset is half the popup height plus
                // that offset, each truncated to int separately: a height of 48.0 and an offset of
                // 8.0 give 24 + 8 = 32.
                popupWindow2.showAtLocation(view, Gravity.TOP | Gravity.RIGHT,
                        (int) getResources().getDimension(ResourceIdsPrimary.DIM_POPUP_OFFSET),
                        (int) (getResources().getDimension(ResourceIdsPrimary.DIM_POPUP_HEIGHT) / 2f)
                                + (int) getResources().getDimension(ResourceIdsPrimary.DIM_POPUP_OFFSET));
            } else if (look == ViewIds.ICON_REFRESH) {
                populateNotificationList();
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item toggles the drawer when one exists; otherwise it leaves the screen the
        // same way the close button does.
        if (item.getItemId() == android.R.id.home) {
            if (actionHandler != null) {
                actionHandler.toggleMenu();
            } else {
                populateChatList();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void populateMessageList()
    {
        // Resets the drawer's selected item to the stored landing index, but only for screens
        // launched with the from_menu_drawer extra.
        if (getIntent() != null && getIntent().hasExtra("from_menu_drawer")) {
            SharedPreferences pref = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
            int landingIndex = pref.getInt("landing_page_index", PrefKeys.DEFAULT_LANDING_INDEX);
            MenuDrawer.setSelectedIndex(landingIndex);
        }
    }

    private void populateChatList()
    {
        // Stops the page, cancels the loader task and finishes. This relies on onCreate having
        // created pageLoadTask, which the early custom-tab return skips.
        if (webView != null) {
            webView.stopLoading();
        }
        pageLoadTask.cancel(true);
        finishRequested = true;
        populateMessageList();
        finish();
    }

    @Override
    protected final void startLoginActivity(int flags) {
        // FROM_LINK and LINK_URL carry the current url, so the login screen receives the link that
        // started this screen.
        Intent intent = new Intent(getApplicationContext(), LoginView.class);
        intent.putExtra("FROM_LINK", true);
        intent.putExtra("LINK_URL", url);
        intent.setFlags(flags);
        finishRequested = true;
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Only the file-chooser request code is handled here; every other code goes to the
        // superclass. A cancelled or failed pick still delivers null, so the page's pending
        // request is always answered.
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (filePathCallback == null && filePathsCallback == null) {
                return;
            }

            Uri result = null;
            Uri[] results = null;

            if (filePathCallback != null) {
                if (resultCode == RESULT_OK) {
                    try {
                        result = intent.getData();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), String.valueOf(e), Toast.LENGTH_LONG).show();
                    }
                }
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            } else if (filePathsCallback != null) {
                if (resultCode == RESULT_OK) {
                    try {
                        // The multi-file callback receives at most one Uri, built from the
                        // result's data string. It receives null when there is no data string.
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    } catch (Exception e) {
                        try {
                            Toast.makeText(getApplicationContext(), String.valueOf(e), Toast.LENGTH_LONG).show();
                        } catch (Exception e1) {
                            // If even the toast throws, the callback is dropped without being
                            // called.
                            filePathsCallback = null;
                            return;
                        }
                    }
                }
                try {
                    filePathsCallback.onReceiveValue(results);
                } catch (Exception e) {
                    // do nothing
                }
                filePathsCallback = null;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected final void onLoginResumed() {
        if (fromSideNavigation) {
            populateNotificationList();
            reloadPending = false;
        }
    }

    private void checkTermsOfService()
    {
        // Builds the same one-item refresh popup as the More button and shows it at the same
        // position next to the menu button.
        int[] menu = new int[]{StringIds.menuRefresh};
        popupWindow2 = UiUtils.createListPopup(menu, (Context) activityRef.get(), new WebItemClickListener(this), getString(StringIds.POPUP_TITLE));
        View view = findViewById(ViewIds2.ID_MENU_BUTTON);
        popupWindow2.showAtLocation(view, Gravity.TOP | Gravity.RIGHT,
                (int) getResources().getDimension(ResourceIdsPrimary.DIM_POPUP_OFFSET),
                (int) (getResources().getDimension(ResourceIdsPrimary.DIM_POPUP_HEIGHT) / 2f)
                        + (int) getResources().getDimension(ResourceIdsPrimary.DIM_POPUP_OFFSET));
    }

    /**
     * Assigned at the end of onCreate and cancelled in populateChatList.
     */
    WebPageLoader2 pageLoadTask;

    /** Sends the user to a screen by kind; the screen that is already it stays. */
    public void openScreen(ScreenType type) {
        // Only ScreenType.DASHBOARD is handled; any other type does nothing.
        if (type == ScreenType.DASHBOARD && !(this instanceof DashboardWebView)) {
            startActivity(new Intent(this, DashboardWebView.class));
        }
    }
}
