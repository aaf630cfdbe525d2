/*
 * Opens a system chooser for any openable file when the page asks for one. The page's callback is
 * stored on the activity, and the chooser is launched for a result with request code 2223. Both
 * overloads share one GET_CONTENT intent built in the constructor and do the same steps.
 */
package com.ms.engage.postreader;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * WebChrome client that handles file chooser operations.
 */
final class FileChooserChromeClient extends WebChromeClient {
    final Intent chooserIntent;

    final PostWebTask webTask;

    FileChooserChromeClient(PostWebTask webTask) {
        this.webTask = webTask;
        // Built once and reused by every chooser request; each call sets the same category and the
        // any-type filter again.
        this.chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
    }

    public final void openFileChooser(ValueCallback<Uri> filePathCallback) {
        chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
        chooserIntent.setType("*/*");
        webTask.activity.filePathCallback = filePathCallback;
        Intent chooser = Intent.createChooser(chooserIntent, "File Chooser");
        webTask.activity.startActivityForResult(chooser, 2223);
    }

    public final void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
        chooserIntent.setType("*/*");
        webTask.activity.filePathCallback = filePathCallback;
        Intent chooser = Intent.createChooser(chooserIntent, "File Chooser");
        webTask.activity.startActivityForResult(chooser, 2223);
    }
}
