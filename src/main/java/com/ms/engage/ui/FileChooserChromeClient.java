/*
 * Serves the loader's web view as its chrome client: it answers a page's file input by opening a
 * system chooser for any openable content, and drives the screen's progress bar. The callback that
 * receives the picked file is stored on the hosting screen, in filePathCallback for a single Uri
 * or filePathsCallback for an array, and the chooser is started for a result under
 * REQUEST_FILE_CHOOSER.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class FileChooserChromeClient extends WebChromeClient {
    final WebPageLoader2 owner;
    final Intent chooserIntent;

    FileChooserChromeClient(WebPageLoader2 owner) {
        this.owner = owner;
        this.chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
    }

    /**
     * The one- and three-argument openFileChooser methods are not overrides; older web views find
     * them by name. Both reuse the one intent built in the constructor, so each call adds the same
     * category and type to it again.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        this.chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
        this.chooserIntent.setType("*/*");
        owner.webView.filePathCallback = uploadMsg;
        owner.webView.leavingScreen = true;
        owner.webView.startActivityForResult(Intent.createChooser(this.chooserIntent, "File Chooser"), BaseWebView.REQUEST_FILE_CHOOSER);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        this.chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
        this.chooserIntent.setType("*/*");
        owner.webView.filePathCallback = uploadMsg;
        owner.webView.leavingScreen = true;
        owner.webView.startActivityForResult(Intent.createChooser(this.chooserIntent, "File Chooser"), BaseWebView.REQUEST_FILE_CHOOSER);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The array callback is stored before the chooser starts, and returning true tells the web
        // view that this client now owns that callback.
        owner.webView.filePathsCallback = filePathCallback;

        Intent fileChooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileChooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileChooserIntent.setType("*/*");

        Intent chooser = Intent.createChooser(fileChooserIntent, "File Chooser");
        owner.webView.startActivityForResult(chooser, BaseWebView.REQUEST_FILE_CHOOSER);
        return true;
    }

    @Override
    public void onProgressChanged(WebView web, int progNo) {
        owner.webView.progressBar.setProgress(progNo);
        // Progress of 100 means the load is complete, so the bar is hidden and the pull-to-refresh
        // spinner stops.
        if(progNo == 100) {
            owner.webView.progressBar.setVisibility(View.GONE);
            owner.webView.swipeRefreshLayout.setRefreshing(false);
        }
    }
}
