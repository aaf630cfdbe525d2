/*
 * Runnable that refreshes the chooser activity's notification counts each time it runs.
 */
package com.ms.engage.ui;

final class IntentChooserRunnable implements Runnable {
    final MAIntentChooserActivity chooserActivity;

    IntentChooserRunnable(MAIntentChooserActivity mainIntentChooser) {
        chooserActivity = mainIntentChooser;
    }

    @Override
    public void run() {
        chooserActivity.setNotificationCounts();
    }
}
