package com.ms.engage.widget.shared;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Finds the browser that shows custom tabs.
 */
public final class CustomTabsHelper {

    private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    private static String packageNameToUse;

    private CustomTabsHelper() {
    }

    /**
     * The package of the default browser when it supports custom tabs, otherwise of the first
     * browser that does; null when none does.
     */
    public static String getPackageNameToUse(Context context) {
        if (packageNameToUse != null) {
            return packageNameToUse;
        }
        PackageManager pm = context.getPackageManager();
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo defaultViewHandler = pm.resolveActivity(activityIntent, 0);
        String defaultPackage = defaultViewHandler != null && defaultViewHandler.activityInfo != null
                ? defaultViewHandler.activityInfo.packageName : null;
        List<ResolveInfo> handlers = pm.queryIntentActivities(activityIntent, 0);
        String first = null;
        for (ResolveInfo info : handlers) {
            Intent serviceIntent = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                if (info.activityInfo.packageName.equals(defaultPackage)) {
                    packageNameToUse = defaultPackage;
                    return packageNameToUse;
                }
                if (first == null) {
                    first = info.activityInfo.packageName;
                }
            }
        }
        packageNameToUse = first;
        return packageNameToUse;
    }
}
