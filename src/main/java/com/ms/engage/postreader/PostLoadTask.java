/*
 * Checks on a background thread that the activity holds a post with a non-empty key. Then, on the
 * UI thread, it either binds the post or asks the activity to schedule a refresh. The activity's
 * isLoading flag is true from onPreExecute until the task finishes or is cancelled.
 */
package com.ms.engage.postreader;

import android.content.Context;
import android.os.AsyncTask;

import com.ms.engage.utils.RequestUtility;

import unnamed.Announcement;
import unnamed.RequestProcessor;

/**
 * AsyncTask that checks whether the post is available and binds it.
 */
final class PostLoadTask extends AsyncTask<Object, Void, Boolean> {
    final ReaderPostDetailActivity activity;
    /**
     * Limits the refresh request to one per task instance when the check fails.
     */
    private boolean retryScheduled;

    PostLoadTask(ReaderPostDetailActivity activity) {
        this.activity = activity;
    }

    PostLoadTask(ReaderPostDetailActivity activity, byte unused) {
        this(activity);
    }

    @Override
    protected final Boolean doInBackground(final Object... nothing) {
        return activity.post != null && !activity.getPostKey().isEmpty();
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        activity.isLoading = false;
        if (result) {
            // For type 3 posts, a highlighted post triggers an update request before binding,
            // while a non-highlighted one is refreshed right after binding.
            if (activity.postType == 3 && activity.post != null && activity.post.isHighlighted) {
                RequestUtility.sendPostUpdateRequest((RequestProcessor) activity.activityRef.get(), (Announcement) activity.post, (Context) activity.activityRef.get());
            }
            activity.bindPost();
            if (activity.postType == 3 && activity.post != null && !activity.post.isHighlighted) {
                activity.onRefresh();
            }
        } else if (!retryScheduled) {
            retryScheduled = true;
            activity.checkAndScheduleRefresh();
        }
    }

    @Override
    protected final void onPreExecute() {
        activity.isLoading = true;
    }

    @Override
    protected final void onCancelled() {
        activity.isLoading = false;
    }

}
