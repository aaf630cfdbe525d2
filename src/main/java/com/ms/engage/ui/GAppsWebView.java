/*
 * Hosts a web sign-in page: onCreate keeps a static weak reference to itself, reads the "url"
 * extra, creates a WebView and hands the loading to a WebViewLoadTask on the thread-pool executor.
 * The back key steps back through the page history before leaving the activity. handleMessage
 * shows a cancelable loading dialog for message 2 with arg1 -148 while the activity is alive.
 */
package com.ms.engage.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;

import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.UiUtils;

import java.lang.ref.WeakReference;

public class GAppsWebView extends BaseActivity  {

    static WeakReference<GAppsWebView> activityRef;
    String url = "";
    WebView webView;

    static final String TAG = GAppsWebView.class.getSimpleName();
    ProgressDialog progressDialog;
    /** Set when the user leaves through the "feature off" dialog instead of signing in. */
    boolean cancelled;
    /** The sign-in's access error text, cleared when a session is handed back. */
    static String appAccessError;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);

        // requestWindowFeature has to run before any content is set, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        webView = new WebView(this);

        Intent intent = getIntent();

        if(intent.getExtras() != null) {
            // Without extras, or without a "url" key, url stays the empty string.
            url = intent.getExtras().getString("url", "");
        }

        isNavigating = true;
        // isNavigating is set before the load task starts.
        new WebViewLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only when the page history is empty does the back key reach the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            isNavigating = true;
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 2:
                // The alive check keeps the dialog from being shown for an activity that is gone.
                if(msg.arg1 == -148 && activityRef != null && UiUtils.isActivityAlive(activityRef.get())) {
                    // Below KitKat the dialog gets its spinner drawable directly; from KitKat on
                    // it is themed with progress_dialog_style.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                        progressDialog=new ProgressDialog(activityRef.get());
                        progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(activityRef.get(), ViewIds.progress_drawable));
                    }else{
                        progressDialog=new ProgressDialog(activityRef.get(), EngageResourceIdsPrimary.progress_dialog_style);
                    }
                    progressDialog.setCancelable(true);
                    progressDialog.setTitle("");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage(getString(StringIds.loading_message));
                    progressDialog.show();
                }
                break;
        }
    }

}
