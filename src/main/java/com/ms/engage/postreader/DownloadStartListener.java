package com.ms.engage.postreader;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.ms.engage.StringIds;
import com.ms.engage.utils.Utility;

/**
 * WebView download listener that hands off downloads.
 */
final class DownloadStartListener implements DownloadListener {
    final PostWebTask webTask;

    DownloadStartListener(PostWebTask webTask) {
        this.webTask = webTask;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent,
                                      String contentDisposition, String mimeType, long contentLength) {
        // If the server gives no MIME type, it is guessed from the URL's file extension. The
        // extension is lowercased because MimeTypeMap looks up lowercase keys.
        if (mimeType == null) {
            // Guess the mime type from the URL's file extension
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            if (extension != null) {
                String standardizedExtension = extension.toLowerCase();
                mimeType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(standardizedExtension);
            }
        }
        // If the MIME type is still unknown, the URL goes to another app through ACTION_VIEW
        // instead of DownloadManager. Nothing is opened when no app can handle it.
        if (mimeType != null) {
            // Hand the file to the system download manager
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(url));
            // The WebView's cookies for the URL are copied so the download is requested with the
            // same session.
            request.addRequestHeader("Cookie",
                    CookieManager.getInstance().getCookie(url));
            request.allowScanningByMediaScanner();
            request.setMimeType(mimeType);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file name comes from the URL, Content-Disposition and MIME type. The file is
            // saved in the public Downloads directory.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url,
                    contentDisposition, mimeType));
            request.setDescription(webTask.activity.getString(StringIds.downloadDescription) + " " + Utility.getAppName((Context) webTask.activity.activityRef.get()) + "...");
            Toast.makeText((Context) webTask.activity.activityRef.get(),
                    StringIds.downloadStarted, Toast.LENGTH_LONG).show();
            final DownloadManager manager = (DownloadManager) webTask.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
            webTask.activity.webView.stopLoading();
        } else {
            Uri fileUri = Uri.parse(url);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, fileUri);
            try {
                webTask.activity.startActivity(webIntent);
            } catch (ActivityNotFoundException e) {
                // No installed app can open this URL
            }
        }
    }
}
