/*
 * Routes navigation in the loader's web view. shouldOverrideUrlLoading sends links in the app's
 * own scheme, tel: and mailto: to other activities. onPageStarted checks each page start: it turns
 * document links into attachments, sends exit links and off-domain links to a custom tab or an
 * external browser, and passes mlink and dashboard-escaping URLs to DeepLinkHandler. Pages allowed
 * to stay load in place with the progress bar shown. All shared state lives on the hosting screen,
 * reached through owner.webView.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.EngageResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.postreader.UrlParamEncoder;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.DeepLinkHandler;

import java.util.HashMap;

import unnamed.Attachment;
import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.FeedManager;

final class PageWebViewClient extends WebViewClient {
    /**
     * Together these form a two-state flag: page starts that load in place reset it to not
     * finished, and onPageFinished acts only on the first finish after such a reset.
     */
    private final int loadState_NOT_FINISHED = 0;
    private final int loadState_FINISHED = 1;
    private int loadState;
    final WebPageLoader2 owner;

    PageWebViewClient(WebPageLoader2 webPageLoader) {

        // Starting as not finished lets the first onPageFinished fill the bar even when no start
        // reset the state.
        loadState = loadState_NOT_FINISHED;
        owner = webPageLoader;
    }

    /**
     * Handles app links, tel: and mailto: URLs outside the web view.
     * */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // A link in the app's own scheme leaves the web view. The link is stored in the shared
        // link map under the current page URL, and the web view is stopped, emptied, destroyed and
        // nulled before MAIntentChooserActivity starts and this screen finishes.
        if(url.startsWith("exampleapp://")){
            Intent intent = new Intent(owner.webView.activityRef.get(), MAIntentChooserActivity.class);
            intent.setData(Uri.parse(url));
            intent.putExtra("key", owner.webView.linkKey);
            ChatDataManager.linkUrlMap.put(owner.webView.url, url);
            // For a current URL ending in "/pages/123" the key becomes "123"; a URL with no slash
            // leaves the previous key unchanged.
            if(owner.webView.url.lastIndexOf('/') != -1) // making key from actual url for map.
                ChatDataManager.linkUrlKey = owner.webView.url.substring(owner.webView.url.lastIndexOf('/')+1, owner.webView.url.length());
            owner.webView.webView.stopLoading();
            owner.webView.webView.removeAllViews();
            owner.webView.webView.destroy();
            owner.webView.webView = null;
            owner.webView.startActivity(intent);
            owner.webView.leavingScreen = true;
            owner.webView.finish();
            return true;
        }

        //******** code to open default dialer in case of tel: clicked  **********//
        if(url.startsWith("tel:")){
            // The dialer opens only if a telephony service exists; without one the method falls
            // through to return false and the web view handles the tel: URL itself.
            owner.webView.webView.stopLoading();
            TelephonyManager telephonyManager = ((TelephonyManager)owner.webView.getSystemService(Context.TELEPHONY_SERVICE));
            if(telephonyManager != null){
                Intent diallerIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                owner.webView.leavingScreen = true;
                owner.webView.startActivity(diallerIntent); //Launch Dialer
                return true;
            }
        }
        //******** code to open default mail client in case of mailto: clicked  **********//
        else if(url.startsWith("mailto:")) {
            owner.webView.webView.stopLoading();
            // The address is the text between the first colon and the first '?', or the end of the
            // URL, so "mailto:team?subject=Hi" yields "team".
            String email = url.substring(url.indexOf(":") + 1, url.indexOf("?") != -1 ? url.indexOf("?") : url.length());
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the send chooser to apps that handle mail messages.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{UrlParamEncoder.decode(email)});

            // When either word appears anywhere in the URL, the query is parsed, and a missing key
            // becomes an empty extra instead of being left out.
            if(url.contains("subject") || url.contains("body")){
                HashMap<String,String> querymap = Utility.parseQueryParams2(url);
                intent.putExtra(Intent.EXTRA_SUBJECT, querymap.get((Object)"subject") != null ? UrlParamEncoder.decode(querymap.get((Object)"subject")) :"");
                intent.putExtra(Intent.EXTRA_TEXT, querymap.get((Object) "body") != null ? UrlParamEncoder.decode(querymap.get((Object)"body")) : "");
            }
            owner.webView.leavingScreen = true;
            owner.webView.startActivity(intent);
            return true;
        }
        // Returning false lets the web view load every other URL itself, and onPageStarted then
        // applies its own routing.
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        StringBuilder stringBuilder = new StringBuilder(32);
        stringBuilder.append("errorCode - ").append(errorCode).append(" description ").append(description);
        // Only the description text reaches the user, as a short toast on the application context.
        Toast.makeText(owner.webView.getApplicationContext(), description, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        // A document link stops the load and becomes an attachment built from its query parameters
        // and the screen's feed id.
        if(url.contains("document_received")){
            owner.webView.webView.stopLoading();
            HashMap<String, String> params = Utility.parseQueryParams2(url);

            Attachment attachment = Utility.buildDocAttachment(params, owner.webView.feedId);
            // Storage must be ready before any way of opening the file is tried; otherwise only an
            // alert is shown.
            if(!Utility.isStorageReady(owner.webView.activityRef.get())){
                UiUtils.showAlertDialog(owner.webView.activityRef.get(),owner.webView.getString(StringIds.storageAlertTitle),owner.webView.getString(StringIds.storageAlertMessage));
            }else{
                // Three ways to open the file, tried in order: when isBoxLoggedIn holds, the
                // server's box_viewer page for the file id opens in a new MAWebView screen; a URL
                // containing "&path=" goes to an external viewer; anything else goes through
                // openAttachment with the feed found by id.
                if(Utility.isBoxLoggedIn(owner.webView.activityRef.get())){
                    StringBuilder sb = new StringBuilder();
                    sb.append(" URL to Download ").append(attachment.url);
                    Intent webView = new Intent(owner.webView.activityRef.get(),MAWebView.class);
                    webView.putExtra("url","https://"+Engage.subdomain+"."+Engage.baseDomain+"/mobile/files/box_viewer?file_id="+attachment.fileId);
                    webView.putExtra("title",attachment.name);
                    owner.webView.leavingScreen = true;
                    owner.webView.startActivity(webView);
                }else if(attachment.url.contains("&path=")){
                    StringBuilder sb = new StringBuilder();
                    sb.append(" URL to Download ").append(attachment.url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.url));
                    owner.webView.leavingScreen = true;
                    owner.webView.startActivity(intent);
                }else{
                    FeedManager.getInstance();
                    Utility.openAttachment(FeedManager.findFeed(owner.webView.feedId),attachment,owner.webView.activityRef.get(), owner.webView.handler, owner.webView.feedId);
                }
            }
        }else if(!Utility.isMlinkUrl(url,false)&&
                (url.contains("/mobile/pages/dashboard")||
                        !owner.webView.url.contains("/mobile/pages/dashboard"))) {

            //removal of exit=true from the url if present
            if(url.endsWith("?exit=true")||url.endsWith("&exit=true")){
                // A trailing exit=true marker means the link should open outside the app: the
                // marker is removed and the rest opens in an external browser after this screen
                // finishes, so "/page?exit=true" opens "/page" and "/page?a=1&exit=true" opens
                // "/page?a=1".
                owner.webView.webView.stopLoading();
                String url_for_exit = null;

                // The endsWith check above ensures that one of the two markers is present, and
                // lastIndexOf removes only the final one.
                if(url.contains("?exit=true")){
                    url_for_exit = url.substring(0,url.lastIndexOf("?exit=true"));
                }else if(url.contains("&exit=true")){
                    url_for_exit = url.substring(0,url.lastIndexOf("&exit=true"));
                }

                owner.webView.leavingScreen = true;
                owner.webView.finish();

                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_for_exit.trim()));//to remove whitespace from url
                    owner.webView.startActivity(browserIntent);
                } catch (Exception e) {
                    // Launch failures are only logged, because the screen is already finishing.
                    ErrorLogger.log(e);
                }
                return;

            }

            SharedPreferences prefs = owner.webView.getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE);

            // The stored user preference decides this, and the openInAppBrowserDefault resource
            // applies when none has been saved.
            boolean shouldOpenInAppBrowser = prefs.getBoolean("open_in_app_browser", owner.webView.getResources().getBoolean(EngageResourceIds.openInAppBrowserDefault));

            // A URL containing both "external/" and "/launch" stays in the web view and is never
            // classed as external.
            boolean exprConnectLink = url.contains("external/")&&url.contains("/launch");

            // true when the link must be opened outside this web view
            boolean isExternalLink = false;

            // URLs that carry otp, email_id and domain_key together, and any URL on a screen
            // started with FROM_EXT_LINK, count as external even on the app's own domain.
            if(!exprConnectLink && ((url.contains("otp")&&url.contains("email_id")&&url.contains("domain_key"))||owner.webView.getIntent().getExtras().getBoolean("FROM_EXT_LINK")))
                isExternalLink = true;

            // The page loads in place when the host is a DashboardWebView, when stayInWebView is
            // set, when the URL is on the configured subdomain and base domain and is not
            // external, or when it is a launch link.
            if(owner.webView.activityRef.get() instanceof DashboardWebView || owner.webView.getResources().getBoolean(EngageResourceIds.stayInWebView) || (url.contains(Engage.subdomain+"."+Engage.baseDomain) && !isExternalLink) || exprConnectLink) {
                super.onPageStarted(view, url, favicon);
                loadState = loadState_NOT_FINISHED;
                owner.webView.progressBar.setVisibility(View.VISIBLE);
            }
            else {
                // fromFallBack overrides the routing below and keeps every remaining page inside
                // the web view.
                if(owner.webView.fromFallBack){
                    super.onPageStarted(view, url, favicon);
                    loadState = loadState_NOT_FINISHED;
                    owner.webView.progressBar.setVisibility(View.VISIBLE);
                    return;
                }

                // Non-external links open in a custom tab when the preference allows, and the code
                // after this block then stops the load and finishes this screen.
                if(shouldOpenInAppBrowser && !isExternalLink) {
                    UiUtils.openCustomTab((BaseActivity) owner.webView.activityRef.get(),url);
                }
                else {
                    try {
                        // For non-external URLs matched by isFacebookUrl, openLink is used instead
                        // of a plain browser intent.
                        if (!isExternalLink && Utility.isFacebookUrl(url)){
                            Utility.openLink(url, owner.webView.activityRef.get());
                        }else {
                            // Besides trimming whitespace, guessUrl adds a scheme when the URL has
                            // none.
                            String sURL = URLUtil.guessUrl(url.trim());//to remove whitespace from url
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sURL));
                            owner.webView.activityRef.get().leavingScreen = true;
                            owner.webView.startActivity(browserIntent); //Launch Browser
                            owner.webView.webView.stopLoading();
                            owner.webView.finish();
                            return;
                        }
                    }
                    catch(Exception e) {
                        // If the handoff throws, the page loads inside the web view instead.
                        super.onPageStarted(view, url, favicon);
                        loadState = loadState_NOT_FINISHED;
                        owner.webView.progressBar.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                // Reached after a custom tab or openLink handoff: the web view stops loading and
                // this screen closes.
                owner.webView.webView.stopLoading();
                owner.webView.leavingScreen = true;
                owner.webView.finish();
            }
        }else{
            // Reached for mlink URLs, and for any non-dashboard URL started while the screen's own
            // URL is a dashboard page; the load stops and the link goes to the deep link handler.
            owner.webView.webView.stopLoading();
            // A screen opened from the menu drawer finishes before the link is passed on.
            if(owner.webView.getIntent()!=null && owner.webView.getIntent().hasExtra("from_menu_drawer")){
                owner.webView.leavingScreen = true;
                owner.webView.finish();
            }
            // The link is stored under the current page URL, and the intent carries linkKey when
            // DeepLinkHandler resolves it.
            ChatDataManager.linkUrlMap.put(owner.webView.url, url);
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            intent.putExtra("key", owner.webView.linkKey);
            DeepLinkHandler deepLinkHandler = new DeepLinkHandler(owner.webView.activityRef.get(),intent);
            deepLinkHandler.handleLink();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // Only the first finish after a reset counts: the bar is set to full and, for screens
        // reached from side navigation, the static reloadPending flag is raised.
        if(loadState == loadState_NOT_FINISHED) {
            owner.webView.progressBar.setProgress(100);
            loadState = loadState_FINISHED;
            if (owner.webView.fromSideNavigation)
                BaseWebView.reloadPending = true;
        }
    }
}
