/*
 * Handles clicks inside a menu-style dialog shown over an activity. A click on a filter row's text
 * or icon reads the filter label stored in the view's tag and picks a destination by comparing it
 * with string resources. The destination is the task screen, the conversation screen, a two-button
 * dialog, the notification list's own handler, or a share screen that receives the label as an
 * extra. Every recognised click ends by dismissing the dialog, and the cancel, close and done
 * buttons only dismiss it.
 */
package com.ms.engage.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ms.engage.ui.AdvancedTaskDetails;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.ColleagueProfileView;
import com.ms.engage.ui.MAConversationScreen;
import com.ms.engage.ui.NotificationFeedList;
import com.ms.engage.ui.ProjectDetailsView;
import com.ms.engage.ui.ShareScreen;

final class DialogItemClickListener implements View.OnClickListener {

    final Activity activity;
    final Dialog dialog;

    DialogItemClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Text and icon views of a filter row share this branch, and their tag must hold a String
        // or the cast throws.
        if (com.ms.engage.ViewIds2.filterTextView == v.getId() || com.ms.engage.ViewIds2.filterIconView == v.getId()) {
            final String tagName = (String) v.getTag();
            // An empty or missing tag skips navigation but still dismisses the dialog below; the
            // activity must be a BaseActivity for the cast that follows.
            if (tagName != null && tagName.length() > 0) {
                ((BaseActivity) activity).openedFromMenu = true;
                if (activity instanceof ColleagueProfileView) {
                    ((ColleagueProfileView) activity).openedFromMenu = true;
                }
                // Project detail screens take the click themselves, before any tag is matched.
                if (activity instanceof ProjectDetailsView) {
                    ((ProjectDetailsView) activity).markActivitiesFinishing();
                    ((ProjectDetailsView) activity).onClick(v);
                } else if (tagName.startsWith(activity.getString(com.ms.engage.StringIds.tasksFilter)) && !tagName.equalsIgnoreCase(activity.getResources().getString(com.ms.engage.StringIds.tasksAllFilter)) && !tagName.equalsIgnoreCase(activity.getResources().getString(com.ms.engage.StringIds.notificationsFilter))) {
                    // Reached when the tag starts with the tasks filter text but is neither the
                    // all-tasks nor the notifications label; those two comparisons ignore case,
                    // while the prefix test does not.
                    Intent intent = new Intent(activity, AdvancedTaskDetails.class);
                    activity.startActivity(intent);
                } else if (tagName.startsWith(activity.getString(com.ms.engage.StringIds.conversationsFilter))) {
                    Intent intent = new Intent(activity, MAConversationScreen.class);
                    activity.startActivity(intent);
                } else if (tagName.startsWith(activity.getString(com.ms.engage.StringIds.dialogFilter))) {
                    // Tags that start with the dialog filter text open a two-button dialog on the
                    // same activity instead of starting a screen.
                    UiUtils.showTwoButtonDialog((BaseActivity) activity);
                } else if (tagName.equalsIgnoreCase(activity.getResources().getString(com.ms.engage.StringIds.notificationsFilter)) && activity instanceof NotificationFeedList) {
                    ((NotificationFeedList) activity).onClick(v);
                } else {
                    // Fallback for any other tag, which is passed on under the FILTER_STRING
                    // extra.
                    Intent intent = new Intent(activity, ShareScreen.class);
                    intent.putExtra("FILTER_STRING", tagName);
                    activity.startActivity(intent);
                }
            }
            // Dismissal follows navigation, so the dialog closes whether or not a screen was
            // started.
            dialog.dismiss();
        } else if (com.ms.engage.ViewIds2.cancelButton == v.getId()) {
            // Clicks with any id not listed here leave the dialog open.
            dialog.dismiss();
        } else if (com.ms.engage.ViewIds2.closeButton == v.getId()) {
            dialog.dismiss();
        } else if (com.ms.engage.ViewIds2.doneButton == v.getId()) {
            dialog.dismiss();
        }
    }
}
