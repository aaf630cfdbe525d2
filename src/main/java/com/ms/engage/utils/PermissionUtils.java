package com.ms.engage.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and asks for the runtime permissions the screens need (storage, camera, microphone,
 * contacts), all under request code REQUEST_CODE, and tells the user when one was refused for
 * good, with a way to the app's settings.
 */
public final class PermissionUtils {

    /** The request code of every permission request here; screens answer it in onRequestPermissionsResult. */
    private static final int REQUEST_CODE = 1000;

    private PermissionUtils() {
    }

    /** Runtime permissions exist from Android 6. */
    public static boolean requiresRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void request(Activity activity, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    // Storage: from Android 10 the app's own and shared media folders need no permission.

    public static boolean hasStoragePermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkStoragePermission(Context context) {
        return hasStoragePermission(context);
    }

    public static boolean hasPermissions(Context context) {
        return hasStoragePermission(context);
    }

    public static boolean checkPermission(Context context) {
        return hasStoragePermission(context);
    }

    public static boolean hasDownloadPermission(Context context) {
        return hasStoragePermission(context);
    }

    public static void requestStoragePermission(Activity activity) {
        request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void requestPermissions(Activity activity) {
        requestStoragePermission(activity);
    }

    public static void requestDownloadPermission(Activity activity) {
        requestStoragePermission(activity);
    }

    // Camera

    public static boolean hasCameraPermission(Context context) {
        return granted(context, Manifest.permission.CAMERA);
    }

    public static boolean checkCameraPermission(Context context) {
        return hasCameraPermission(context);
    }

    /** Camera and storage, which a photo taken for the profile needs. */
    public static boolean hasCameraPermissions(Context context) {
        return hasCameraPermission(context) && hasStoragePermission(context);
    }

    public static void requestCameraPermission(Activity activity) {
        request(activity, Manifest.permission.CAMERA);
    }

    public static void requestCameraPermissions(Activity activity) {
        request(activity, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // Microphone

    public static boolean hasAudioPermission(Context context) {
        return granted(context, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean hasRecordPermission(Context context) {
        return hasAudioPermission(context);
    }

    public static void requestAudioPermission(Activity activity) {
        request(activity, Manifest.permission.RECORD_AUDIO);
    }

    public static void requestRecordPermission(Activity activity) {
        requestAudioPermission(activity);
    }

    // Contacts

    public static boolean isPermissionGranted(Context context) {
        return granted(context, Manifest.permission.READ_CONTACTS);
    }

    public static void requestPermission(Activity activity) {
        request(activity, Manifest.permission.READ_CONTACTS);
    }

    // Refused for good

    /**
     * Tells the user that the permission was refused and can only be given in the app's
     * settings, and offers to open them; with finish set the screen closes after the dialog.
     */
    public static void handlePermissionDenied(final Activity activity, String permission, final boolean finish) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String name = permission.substring(permission.lastIndexOf('.') + 1).replace('_', ' ').toLowerCase();
        new AlertDialog.Builder(activity)
                .setMessage("The " + name + " permission was denied. You can allow it in the app's settings.")
                .setPositiveButton("Settings", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                    if (finish) {
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (finish) {
                        activity.finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public static void handleDeniedPermission(Activity activity, String permission, boolean finish) {
        handlePermissionDenied(activity, permission, finish);
    }

    public static void onPermissionDenied(Activity activity, String permission, boolean finish) {
        handlePermissionDenied(activity, permission, finish);
    }

    public static void recordPermissionDenial(Activity activity, String permission, boolean finish) {
        handlePermissionDenied(activity, permission, finish);
    }

    public static void showPermissionDeniedDialog(Activity activity, String permission, boolean finish) {
        handlePermissionDenied(activity, permission, finish);
    }

    public static void requestPermission(Activity activity, String permission, boolean finish) {
        handlePermissionDenied(activity, permission, finish);
    }
}
