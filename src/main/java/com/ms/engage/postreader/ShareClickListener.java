/*
 * Handles the share action. It closes the alert dialog, shows a blocking "sharing link" dialog
 * fragment tagged with the screen's dialog tag, then sends a share-link request for the current
 * post. The screen found through activityRef is the request's processor and context, so its
 * referent must still exist when the click arrives.
 */
package com.ms.engage.postreader;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ms.engage.StringIds;
import com.ms.engage.ui.DialogFragmentHelper;
import com.ms.engage.utils.RequestUtility;

import unnamed.RequestProcessor;

final class ShareClickListener implements View.OnClickListener {
   final ReaderPostDetailActivity activity;

   ShareClickListener(ReaderPostDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.alertDialog.dismiss();
      DialogFragmentHelper.showDialogFragment((FragmentActivity)this.activity.activityRef.get(), this.activity.getString(StringIds.sharingLink), true, this.activity.dialogTag);
      // Post type 3 is passed as a boolean flag, along with the feed and project ids that identify
      // where the post belongs.
      RequestUtility.sendShareLink((RequestProcessor)this.activity.activityRef.get(), this.activity.post.postId, (Context)this.activity.activityRef.get(), this.activity.post.postType == 3, this.activity.feedId, this.activity.projectId);
   }
}
