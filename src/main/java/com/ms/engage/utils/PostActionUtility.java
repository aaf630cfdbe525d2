package com.ms.engage.utils;

import android.content.Context;

import unnamed.Announcement;
import unnamed.RequestProcessor;

/**
 * Actions a reader screen runs on the post it shows.
 */
public final class PostActionUtility {

    private PostActionUtility() {
    }

    /**
     * Asks for the post's new title and sends it; progressTag names the progress dialog shown
     * while the request runs.
     */
    public static void repost(Context context, String progressTag, Announcement post, RequestProcessor listener) {
        UiUtils.showPostDialog(context, progressTag, post, listener);
    }
}
