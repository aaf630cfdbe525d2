package com.ms.engage.utils;

import android.app.Activity;

/**
 * The storage check of the attachment handlers: true when files can be saved, otherwise the
 * permission is asked for and false returned.
 */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    public static boolean checkStoragePermission(Activity activity) {
        if (PermissionUtils.hasStoragePermission(activity)) {
            return true;
        }
        PermissionUtils.requestStoragePermission(activity);
        return false;
    }
}
