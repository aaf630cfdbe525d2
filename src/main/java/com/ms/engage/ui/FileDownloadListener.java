/*
 * Handles downloads that the loader's web view hands off. After a download permission check, it
 * takes http and https URLs, works out a MIME type and queues the file with the system download
 * manager, copying the web view's cookies onto the request. When no MIME type can be found, the
 * URL goes to another app through a view intent instead. After a file is queued, the stayInWebView
 * resource decides whether the screen stays open or finishes.
 */
package com.ms.engage.ui;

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

import com.ms.engage.EngageResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.utils.PermissionUtils;
import com.ms.engage.utils.Utility;

final class FileDownloadListener implements DownloadListener {
    final WebPageLoader2 owner;

    FileDownloadListener(WebPageLoader2 webPageLoader) {
        this.owner = webPageLoader;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

        // Without permission, the permission is requested and this download is dropped, so the
        // link has to be triggered again.
        if(!PermissionUtils.hasDownloadPermission(owner.webView.activityRef.get())){
            PermissionUtils.requestDownloadPermission((BaseActivity) owner.webView.activityRef.get());
            return;
        }
        if (url.startsWith("https")||url.startsWith("http://")) {
            // The extension lookup runs only when the web view sent no type; a URL ending in
            // ".PDF" yields "PDF", which is lowercased to "pdf" before lookup and maps to the PDF
            // type.
            if (mimeType == null) {
                String fileType = MimeTypeMap.getFileExtensionFromUrl(url);
                if (fileType != null) {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType.toLowerCase());
                }
            }
            if (mimeType != null) {
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(url));
                // Copying the web view's cookies onto the request lets the download manager fetch
                // files that need the logged-in session.
                request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url));
                request.allowScanningByMediaScanner();
                request.setMimeType(mimeType);
                request.setNotificationVisibility(
                        DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // If the public Downloads destination cannot be set, the exception is swallowed
                // and the download manager's default location applies.
                try {
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                            URLUtil.guessFileName(url, contentDisposition, mimeType));
                }catch (Exception e){}

                request.setDescription(owner.webView.getString(StringIds.downloadDescription)+" "+Utility.getAppLabel(owner.webView.activityRef.get())+"...");
                Toast.makeText(owner.webView.activityRef.get(), StringIds.downloadStarted, Toast.LENGTH_LONG).show();
                DownloadManager dm = (DownloadManager) owner.webView.getSystemService(Context.DOWNLOAD_SERVICE);
                // Without a download service the request is skipped, although the toast above has
                // already been shown.
                if(dm!=null)
                    dm.enqueue(request);
                // With stayInWebView set, only the current load stops and the user stays on the
                // page; otherwise the screen finishes.
                if(owner.webView.getResources().getBoolean(EngageResourceIds.stayInWebView))
                    owner.webView.webView.stopLoading();
                else {
                    owner.webView.leavingScreen = true;
                    owner.webView.finish();
                }

            }else{
                // With no resolvable MIME type the URL opens in whatever app handles it; when no
                // app does, the exception is swallowed.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                try {
                    owner.webView.startActivity(intent);
                }catch (ActivityNotFoundException e){}
            }
        }
    }
}
