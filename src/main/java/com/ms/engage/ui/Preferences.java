/*
 * Settings screen that hosts AppPreferencesFragment under its log tag and routes settings-related
 * server responses and permission results to it. Pressing back leaves through onKeyDown. That path
 * restores the menu drawer's selection to the saved landing page, clears the preferences-open flag
 * and starts an implicit login before finishing. onDestroy clears the flag as well.
 */
package com.ms.engage.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.menudrawer.MenuDrawer;

import java.lang.ref.WeakReference;

import unnamed.ChatDataManager;
import unnamed.HttpRequest2;
import unnamed.RequestProcessor;
import unnamed.Response2;

public class Preferences extends EngageBaseActivity implements View.OnClickListener
{
    private WeakReference<Preferences> activityRef;
    ToolbarManager toolbarHelper;

    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.activityRef = new WeakReference<>(this);
        // When the user is sent to login, no layout, toolbar or fragment is set up.
        if(Utility.redirectToLogin(this.activityRef.get()))
            return;

        super.setContentLayout(ResourceIds.preferences_layout);
        Utility.initScreen(this.activityRef.get());
        Toolbar toolbar = findViewById(ViewIds2.preferences_toolbar);
        this.toolbarHelper = new ToolbarManager(this.activityRef.get(), toolbar);
        this.toolbarHelper.setTitle(this.getResources().getString(StringIds.preferences_title), (AppCompatActivity) this.activityRef.get());

        if (this.getFragmentManager() != null) {
            AppPreferencesFragment fragment = new AppPreferencesFragment();
            // Replacing with the tag lets handleServerResponse and onRequestPermissionsResult find
            // the fragment later; commitAllowingStateLoss lets the commit go through even after
            // state has been saved.
            this.getFragmentManager().beginTransaction().replace(ViewIds2.fragment_container, fragment, AppPreferencesFragment.LOG_TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            int i = menuDrawer.getDrawerState();
            // In drawer states other than 8 and 4, back leaves the screen; in those two it only
            // closes the menu and the screen stays.
            if (i != 8 && i != 4) {
                ChatDataManager.preferencesOpen = false;
                // The selection returns to the stored landing_page_index, or to
                // PrefKeys.DEFAULT_LANDING_INDEX when none is stored.
                MenuDrawer.setSelectedIndex(this.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getInt("landing_page_index", PrefKeys.DEFAULT_LANDING_INDEX));
                this.activityRef.get();
                Utility.onStartup();
                leavingScreen = true;
                // The implicit login runs only on KitKat or later, and only while the weak
                // reference still holds this activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && this.activityRef != null && this.activityRef.get() != null)
                    Utility.performImplicitLogin((Context) this.activityRef.get(), (RequestProcessor) this.activityRef.get(), this.activityRef.get());

                finish();
                return true;
            }
            else{
                menuDrawer.closeMenu();
                return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final Response2 handleServerResponse(HttpRequest2 request)
    {
        int size = request.requestCode;

        switch (size)
        {
            // These four request codes go to the settings fragment, whose onSettingsResponse
            // result is returned in place of the superclass's. When the fragment is missing or of
            // another type, the superclass handles the response.
            case 417:
            case 425:
            case 132:
            case 133:
                if (this.getFragmentManager() != null) {
                    Fragment fragment = this.getFragmentManager().findFragmentByTag(AppPreferencesFragment.LOG_TAG);
                    if (fragment != null && fragment instanceof AppPreferencesFragment) {
                        return ((AppPreferencesFragment) fragment).onSettingsResponse(request);
                    }
                }

                break;
            default:
                return super.handleServerResponse(request);
        }

        return super.handleServerResponse(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatDataManager.preferencesOpen = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded to the fragment only while it is visible; the
        // superclass always receives them as well.
        AppPreferencesFragment prefsFragment = (AppPreferencesFragment)this.getFragmentManager().findFragmentByTag(AppPreferencesFragment.LOG_TAG);
        if(prefsFragment!= null && prefsFragment.isVisible()){
            prefsFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
