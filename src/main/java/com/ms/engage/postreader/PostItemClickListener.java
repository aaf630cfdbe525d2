/*
 * Routes a tapped popup-menu row to the matching activity action by the Integer id in the row
 * view's tag, then closes the popup.
 */
package com.ms.engage.postreader;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.StringIds;
import com.ms.engage.utils.RequestUtility;

import unnamed.Announcement;
import unnamed.RequestProcessor;

/**
 * onClick listener for popup menu items.
 */
final class PostItemClickListener implements AdapterView.OnItemClickListener {
    final ReaderPostDetailActivity activity;

    PostItemClickListener(ReaderPostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Every row view must carry an Integer tag, and it is matched against string resource ids.
        // A row with no matching id only closes the popup.
        int id = (Integer) (view.getTag());
        if (id == StringIds.optionDetails) {
            activity.showOptionsDialog();
        } else if (id == StringIds.optionDelete) {
            activity.showWikiDeleteDialog();
        } else if (id == StringIds.optionEdit) {
            activity.navigateToEditPost();
        } else if (id == StringIds.optionSend || id == StringIds.optionResend) {
            RequestUtility.sendPostRequest((RequestProcessor) activity.activityRef.get(), (Announcement) activity.post, (Context) activity.activityRef.get());
        }
        if (activity.actionPopup != null)
            activity.actionPopup.dismiss();
    }

}
