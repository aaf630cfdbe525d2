/*
 * Dispatches taps in the feed list's options dialog to FeedsList actions. It reads each row's
 * Integer tag and closes choiceDialog before the chosen action runs.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.StringIds;
import com.ms.engage.utils.UiUtils;

import unnamed.MessageItem;

final class FeedsListOptionsItemClickListener implements AdapterView.OnItemClickListener {
    private FeedsListOptionsItemClickListener(FeedsList feedsList) {
        this.list = feedsList;
    }

    /**
     * The byte argument is ignored; this is the only constructor callable from outside the class.
     */
    FeedsListOptionsItemClickListener(FeedsList feedsList, byte marker) {
        this(feedsList);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int tag = (Integer) view.getTag();
        // The three reset tags share one path, which calls resetModes.
        if (tag != StringIds.resetView && tag != StringIds.resetFilters && tag != StringIds.resetSort) {
            if (tag == StringIds.openLinks) {
                list.choiceDialog.dismiss();
                // The openLinks tag refreshes the feed from the server, and moveToTop scrolls the
                // recycler to position 0.
                list.refreshFeedFromServer();
            } else if (tag == StringIds.moveToTop) {
                list.choiceDialog.dismiss();
                list.feedRecycler.scrollToPosition(0);
            } else if (tag == StringIds.createTask) {
                list.choiceDialog.dismiss();
                list.openCreateTask();
            } else if (tag != StringIds.readPost && tag != StringIds.readArticle &&
                    tag != StringIds.readQuestion && tag != StringIds.readUpdate) {
                if (tag == StringIds.openLink) {
                    list.choiceDialog.dismiss();
                    // These branches act on list.selectedFeed, and editName dereferences it, so it
                    // must be set before the dialog opens. A tag that matches nothing leaves the
                    // dialog open.
                    list.openFeedLink(list.selectedFeed);
                } else if (tag == StringIds.taskDetails) {
                    list.choiceDialog.dismiss();
                    list.openTaskDetails(list.selectedFeed);
                } else if (tag == StringIds.ideaDetails) {
                    list.choiceDialog.dismiss();
                    list.openIdeaDetail(list.selectedFeed);
                } else if (tag == StringIds.editName) {
                    list.choiceDialog.dismiss();
                    Context source = list.activityRef.get();
                    MessageItem selected = list.selectedFeed;
                    // The rename dialog gets the literal "3" here, compared with "1" from the
                    // details screen.
                    UiUtils.showEditNameDialog(source, "3", list.selectedFeed.itemId, list.activityRef.get());
                }
            } else {
                list.choiceDialog.dismiss();
                list.openReaderPost();
            }
        } else {
            list.choiceDialog.dismiss();
            list.resetModes();
        }

    }

    private final FeedsList list;
}
