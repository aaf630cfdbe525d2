/*
 * Entry screen before sign-in, offering single sign-on in a web view (request 100) or the regular
 * login screen (request 1). onActivityResult then chains the next screens: passcode setup on a
 * first login, or a change-photo screen (request 7) for users not already logged in. After that
 * come the app tour (request 6) or the configured landing page (request 2). Photo and tour results
 * return to the same method and repeat the tour-version check. Cancelling the login, photo or tour
 * screen closes this screen.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.tour.AppIntroAnimation;
import com.ms.engage.tour.TourTracker;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ViewPressEffects;

import java.lang.ref.WeakReference;

import unnamed.ChatDataManager;
import unnamed.LabelStrings;

public class PreLoginView extends BaseActivity implements View.OnClickListener {

    public WeakReference<PreLoginView> activityRef;
    /**
     * Fixed at 7, the same request code that openChangePhotoScreen uses and onActivityResult
     * checks.
     */
    public final int changePhotoRequestCode;

    public PreLoginView() {
        changePhotoRequestCode = 7;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activityRef = new WeakReference<PreLoginView>(this);
        setContentView(ResourceIds.pre_login_layout);
        findViewById(ViewIds2.sso_button).setOnClickListener(activityRef.get());
        findViewById(ViewIds2.login_button).setOnClickListener(activityRef.get());
        ViewPressEffects.attach(findViewById(ViewIds2.sso_button)); // Add press effect to SSO button
        ViewPressEffects.attach(findViewById(ViewIds2.login_button)); // Add press effect to login button
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();

        if (i == ViewIds2.sso_button) {
            // Do Single Sign On
            Intent intent = new Intent(activityRef.get(), SingleSignOnWebView.class);
            // The SSO address is the company name joined to the domain suffix when a company is
            // known, otherwise the default SSO URL string; getLoginUrl applies the same rule.
            intent.putExtra("url", Engage.companyName != null && !Engage.companyName.isEmpty() ? Engage.companyName + "." + Engage.domainSuffix : getString(StringIds.default_sso_url));
            intent.putExtra("isSAML", true);
            intent.putExtra("from", (byte)2);
            intent.putExtra("OKTA", true);
            leavingScreen = true;
            startActivityForResult(intent, 100);
        } else if (i == ViewIds2.login_button) {
            // Do Login
            Intent intent = new Intent(activityRef.get(), LoginView.class);
            intent.putExtra("isPreLogin", true);
            leavingScreen = true;
            startActivityForResult(intent, 1);
        }
    }

    private String getLoginUrl() {
        String url = "";
        if (Engage.companyName != null && !Engage.companyName.isEmpty()) {
            url = Engage.companyName + "." + Engage.domainSuffix;
        } else {
            url = getString(StringIds.default_sso_url);
        }

        return url;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful SSO result enters this branch; a cancelled one goes to the superclass
        // only.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            final SharedPreferences pref = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
            // On a first login the passcode screen opens with request 2, and the passcode flags
            // are stored at once.
            if (Engage.firstLogin) {
                // First time login
                // Show set Passcode Screen
                leavingScreen = true;
                finish();
                Intent intent = new Intent(activityRef.get(), SetPasswordScreen.class);
                leavingScreen = true;
                startActivityForResult(intent, 2);

                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("isPasscodeScreenShown", true);
                editor.putBoolean("ENTER_PIN_SHOWN", false);
                editor.commit();
            } else {

                boolean userChangedPassword = false;
                TourTracker tracker = new TourTracker(activityRef.get(), "app_tour");
                int previousVersion = tracker.getVersion();
                // True when the stored app-tour version differs from PrefKeys.TOUR_VERSION: a
                // difference opens the landing page, while a match starts the tour.
                userChangedPassword = previousVersion != PrefKeys.TOUR_VERSION;

                if (Engage.userAlreadyLoggedIn) {
                    if (userChangedPassword) {
                        leavingScreen = true;
                        finish();
                        openLandingPage();
                    } else {
                        // Load Tour Screen
                        Intent i = new Intent(activityRef.get(), AppIntroAnimation.class);
                        i.putExtra("from_login", true);
                        leavingScreen = true;
                        startActivityForResult(i, 6);
                    }
                } else {
                    // Users not already logged in get the change-photo screen first; its result
                    // returns as request 7.
                    openChangePhotoScreen();
                }
            }

            // Both SSO outcomes end by marking the passcode screen as shown and the enter-PIN
            // screen as not shown; commit writes these synchronously.
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("isPasscodeScreenShown", true);
            editor.putBoolean("ENTER_PIN_SHOWN", false);
            editor.commit();

        }else if(requestCode == 1 && resultCode == RESULT_CANCELED){
            // Backing out of the login screen closes this screen too; a successful login result
            // gets no handling here beyond the superclass.
            leavingScreen = true;
            finish();
        }else if(requestCode == 7 || requestCode == 6){

            // Photo and tour results share this handling: cancel closes the screen, and OK repeats
            // the tour-version check, so a tour that ends with OK leads through the check again.
            if(resultCode == RESULT_CANCELED){
                leavingScreen = true;
                finish();
            }else if(resultCode == RESULT_OK){

                boolean userChangedPassword = false;
                TourTracker tracker = new TourTracker(activityRef.get(), "app_tour");
                int previousVersion = tracker.getVersion();
                userChangedPassword = previousVersion != PrefKeys.TOUR_VERSION;

                if(userChangedPassword)
                {
                    leavingScreen = true;
                    finish();
                    openLandingPage();
                }else{
                    // Load Tour Screen
                    Intent intent = new Intent(activityRef.get(), AppIntroAnimation.class);
                    intent.putExtra("from_login", true);
                    leavingScreen = true;
                    startActivityForResult(intent, 6);
                }
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openChangePhotoScreen(){
        Intent intent = new Intent(activityRef.get(), MAChangePhotoScreen.class);
        leavingScreen = true;
        startActivityForResult(intent, 7);
    }

    /**
     * Picks the landing screen from the domain_landing_page preference (default "D"), ignoring
     * case. "I" opens company info, "O" the dashboard web view, "D" the feed list, and anything
     * else Utility's landing intent. All but "I" clear the activities above the target. The screen
     * starts with request 2, which onActivityResult here does not handle.
     */
    private void openLandingPage(){

        SharedPreferences preferences = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        String landingPage = preferences.getString("domain_landing_page", "D");
        Intent intent;

        if(landingPage.equalsIgnoreCase("I")){
            intent = new Intent(activityRef.get(), CompanyInfoActivity.class);
            intent.putExtra("from_side_navigation", true);
        }else if(landingPage.equalsIgnoreCase("O")){
            intent = new Intent(activityRef.get(), DashboardWebView.class);
            intent.putExtra("from_side_navigation", true);

            String home_url = "https://" + Utility.getDomainKey(activityRef.get()) + "/mobile/pages/dashboard";
            String dashboardURL = "";
            // A HOME_URL entry in the server text map overrides the dashboard address built from
            // the domain key.
            if (ChatDataManager.textMapD.containsKey("HOME_URL")) {
                dashboardURL = ChatDataManager.textMapD.get("HOME_URL");
            } else {
                dashboardURL = home_url;
            }

            intent.putExtra("url", dashboardURL);
            intent.putExtra("headertitle", LabelStrings.dashboardLabel);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else if(landingPage.equalsIgnoreCase("D")){
            intent = new Intent(activityRef.get(), BaseFeedListActivity.class);
            intent.putExtra("FromLogin", true);
            intent.putExtra("showAppListDialog", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else {
            intent = Utility.getLandingPageIntent(activityRef.get());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        leavingScreen = true;
        startActivityForResult(intent, 2);
    }
}
