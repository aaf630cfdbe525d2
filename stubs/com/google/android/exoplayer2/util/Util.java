// Stand-in for ExoPlayer 2's Util (not served): the device's SDK level, the content type of a
// uri, the storage permission for local media and the user agent of the player's requests.
package com.google.android.exoplayer2.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public final class Util {

    public static final int sdkInt = Build.VERSION.SDK_INT;

    private Util() {
    }

    /** 0 DASH, 1 SmoothStreaming, 2 HLS, 3 other, from the uri's last path segment. */
    public static int inferContentType(Uri uri) {
        String path = uri.getLastPathSegment();
        if (path == null) return 3;
        String fileName = path.toLowerCase();
        if (fileName.endsWith(".mpd")) return 0;
        if (fileName.endsWith(".m3u8")) return 2;
        if (fileName.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) return 1;
        return 3;
    }

    /**
     * Asks for the storage permission when a uri is a local file and it is not granted yet; true
     * means the request was made and playback must wait for its result.
     */
    public static boolean tryExternalPlayback(Activity activity, Uri... uris) {
        if (sdkInt < 23) return false;
        for (Uri uri : uris) {
            if (isLocalFileUri(uri)) {
                if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    return true;
                }
                break;
            }
        }
        return false;
    }

    private static boolean isLocalFileUri(Uri uri) {
        String scheme = uri.getScheme();
        return TextUtils.isEmpty(scheme) || "file".equals(scheme);
    }

    /** The user agent the player's network requests send. */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
