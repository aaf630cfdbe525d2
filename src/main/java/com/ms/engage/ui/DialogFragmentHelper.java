/*
 * Shows and hides a progress dialog by tag: showDialogFragment adds a new ProgressDialogFragment
 * under the caller's tag, and removeDialogFragment removes whatever fragment carries that tag, so
 * paired calls must use the same tag.
 */
package com.ms.engage.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ms.engage.widget.ProgressDialogFragment;

/**
 * holds loading dialog
 */
public final class DialogFragmentHelper {

    /**
     * Adds a progress dialog fragment under the given tag.
     */
    public static void showDialogFragment(FragmentActivity activity,
                                          String message, boolean isIndeterminate, String tag) {
        // A null activity or fragment manager makes either call a no-op.
        if (activity != null) {
            final ProgressDialogFragment progressDialogFragment = ProgressDialogFragment
                    .newInstance(message, isIndeterminate, false);
            final FragmentManager fragmentManager = activity
                    .getSupportFragmentManager();
            if (fragmentManager != null) {
                final FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                fragmentTransaction.add(progressDialogFragment, tag);
                // commitAllowingStateLoss lets this run after the activity has saved its state,
                // where commit would throw, at the cost of the change possibly being lost on
                // restore.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Removes the fragment with the given tag, if present.
     */
    public static void removeDialogFragment(FragmentActivity activity, String tag) {
        if (activity != null) {
            final FragmentManager fragmentManager = activity
                    .getSupportFragmentManager();
            if (fragmentManager != null) {
                // An unknown tag finds nothing, so removal is skipped without error.
                final Fragment fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment != null) {
                    fragmentManager.beginTransaction()
                            .remove(fragment).commitAllowingStateLoss();
                }
            }
        }
    }
}
