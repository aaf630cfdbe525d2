/*
 * Runs the action picked from a post's bottom sheet on the currently selected page. The sheet is
 * closed first. The page is read from the adapter at the owner's selected index, and the tapped
 * view's integer tag chooses the action. Tags with no case do nothing.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ms.engage.StringIds;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;

import unnamed.Announcement;
import unnamed.RequestProcessor;

final class PostActionClickListener implements View.OnClickListener {
    final PostView owner;

    PostActionClickListener(PostView activity) {
        owner = activity;
    }

    @Override
    public final void onClick(View v) {
        if (owner.bottomSheet != null) {
            owner.bottomSheet.dismiss();
        }

        Announcement announcement = owner.wikiAdapter.getItem(owner.selectedIndex);
        // If no page is found at the selected index, nothing runs.
        if (announcement == null)
            return;

        switch ((Integer) v.getTag()) {
            case 101:
                owner.showDeleteConfirm(announcement);
                break;
            case 102:
                // The owner's activity reference serves as both the request processor and the
                // context.
                RequestUtility.watchWiki((RequestProcessor) owner.activityRef.get(), announcement, (Context) owner.activityRef.get());
                break;
            case 103:
                // The tapped page becomes the current page before the refresh calls below run.
                owner.currentWikiId = announcement.id;
                // the page's sub pages are listed as a sub wiki's, fetched under it
                owner.isSubWiki = true;
                owner.onWikiChanged();
                owner.updateActionBar();
                owner.populateChatList();
                owner.loadCurrentPosts();

                // A page marked for refresh shows the spinner, starts a refresh, and has its flag
                // cleared so the next open does not refresh again.
                if (announcement.pendingRefresh) {
                    owner.swipeRefresh.setRefreshing(true);
                    owner.onRefresh();
                    announcement.pendingRefresh = false;
                }
                break;
            case 105:
                UiUtils.showRenameDialogAlt((Context) owner.activityRef.get(), PostView.screenId, announcement, (RequestProcessor) owner.activityRef.get());
                break;
            case 106:
                // The progress dialog is tagged with the owner's progressTag before the duplicate
                // request is sent.
                DialogFragmentHelper.showDialogFragment((FragmentActivity) owner.activityRef.get(), owner.getString(
                        StringIds.duplicating_message),
                        true, owner.progressTag);
                RequestUtility.duplicateWiki((RequestProcessor) owner.activityRef.get(), announcement.id, (Context) owner.activityRef.get());
                break;
            case 107:
                owner.moveWiki(announcement);
                break;
            case 108:
                owner.shareDocumentLink(announcement);
                break;
            default:
                break;
        }
    }
}
