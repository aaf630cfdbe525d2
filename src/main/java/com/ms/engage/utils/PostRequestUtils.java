package com.ms.engage.utils;

import android.content.Context;

import unnamed.ActivityContext;

/**
 * Post requests of the post reader: deleting a wiki page or post, as
 * RequestUtility.deleteWikiOrPost.
 */
public final class PostRequestUtils {

    private PostRequestUtils() {
    }

    public static void deleteWikiOrPost(ActivityContext listener, String target, Context context, boolean isWiki,
                                        String feedId, String projectId) {
        RequestUtility.deleteWikiOrPost(listener, target, context, isWiki, feedId, projectId);
    }
}
