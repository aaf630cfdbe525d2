/*
 * Runnable posted 200 ms after onDestroy destroys the React instance. It unmounts the React root
 * view, then sets the activity's field for it to null.
 */
package com.ms.engage.reactactivity;

final class DelayedUnmountTask implements Runnable {

    final RoosterReactActivity activity;

    DelayedUnmountTask(RoosterReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.reactRootView.unmountReactApplication();
        activity.reactRootView = null;
    }
}
