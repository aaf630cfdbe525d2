/*
 * Handles downloads started by the post's web view. Nothing proceeds until PermissionUtils reports
 * the permission granted. http and https URLs are queued with the system DownloadManager, carrying
 * the web view's cookies and a guessed file name. Any other scheme is handed to whatever activity
 * handles ACTION_VIEW. In both paths the web view's current load is stopped afterwards, except
 * when no MIME type can be found.
 */
package com.ms.engage.ui

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import android.widget.Toast
import com.ms.engage.StringIds
import com.ms.engage.ViewIds2
import com.ms.engage.utils.PermissionUtils
import com.ms.engage.utils.Utility
import com.ms.engage.widget.NestedWebView

internal class ReaderPostDetailDownloadListener(private val activity: NewReaderPostDetailActivity) : DownloadListener {
    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        // Without permission it only asks for it and returns, so the user must start the download
        // again once it is granted.
        if (!PermissionUtils.isPermissionGranted(activity.instanceRef.get())) {
            PermissionUtils.requestPermission(activity.instanceRef.get())
            return
        }
        // The URL must be non-null here or this throws. Schemes other than http and https go to
        // the else branch.
        if (url!!.startsWith("https") || url.startsWith("http://")) {
            var mimetype = mimetype
            if (mimetype == null) {
                // When no MIME type was supplied, one is inferred from the URL's extension. For
                // example, "report.PDF" gives "PDF", which is lowercased to "pdf" and then maps to
                // "application/pdf".
                val fileExtension = MimeTypeMap.getFileExtensionFromUrl(url)
                if (fileExtension != null) {
                    mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.lowercase())
                }
            }
            // If no type can be determined, the request is silently dropped and the page keeps
            // loading.
            if (mimetype != null) {
                val request = DownloadManager.Request(Uri.parse(url))
                // The cookies stored for this URL are forwarded so that downloads needing the
                // page's session still succeed.
                request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url))
                request.allowScanningByMediaScanner()
                request.setMimeType(mimetype)
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                // Without a public destination the download manager keeps its default location
                try {
                    // guessFileName builds the name from the Content-Disposition header, the URL
                    // and the MIME type.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype))
                } catch (ignored: Exception) {
                }
                request.setDescription(activity.getString(StringIds.downloadDescription) + " " + Utility.getApplicationName(activity.instanceRef.get()) + "...")
                Toast.makeText(activity.instanceRef.get(), StringIds.downloadStarted, Toast.LENGTH_LONG).show()
                val dm = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                dm.enqueue(request)
                activity.findViewById<NestedWebView>(ViewIds2.webView).stopLoading()
            }
        } else {
            // If no activity can handle the URI, the exception is swallowed and nothing visible
            // happens.
            var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            try {
                activity.startActivity(intent)
            } catch (ignored: ActivityNotFoundException) {
            }
            activity.findViewById<NestedWebView>(ViewIds2.webView).stopLoading()
        }
    }
}
