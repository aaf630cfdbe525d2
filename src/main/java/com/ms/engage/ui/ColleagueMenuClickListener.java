/*
 * Handles taps in a colleague-wall options dialog, where the tapped view's tag is an Integer
 * holding a string resource id that picks the action. Each matched branch first dismisses the
 * owner's dialog and then runs the action on the owner fragment, several of them on its selected
 * feed. A tag that matches no branch does nothing and leaves the dialog open.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.StringIds;
import com.ms.engage.utils.UiUtils;

final class ColleagueMenuClickListener implements AdapterView.OnItemClickListener {

    private ColleagueMenuClickListener(ColleagueWallFragment owner) {
        this.owner = owner;
    }

    /**
     * The byte argument is ignored and only selects this constructor.
     */
    ColleagueMenuClickListener(ColleagueWallFragment owner, byte marker) {
        this(owner);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unboxing needs a non-null Integer tag on every dialog row, or a NullPointerException is
        // thrown.
        int userTag = (Integer) view.getTag();
        // Several tags lead to the same action; for example, any of the three detail labels opens
        // the feed details.
        if (userTag == StringIds.viewDetails || userTag == StringIds.openDetails || userTag == StringIds.showDetails) {
            owner.optionsDialog.dismiss();
            owner.viewFeedDetails();
        } else if (userTag == StringIds.showLinks) {
            owner.optionsDialog.dismiss();
            owner.showFeedLinks();
        } else if (userTag == StringIds.delete) {
            owner.optionsDialog.dismiss();
            owner.confirmDelete();
        } else if (userTag == StringIds.createTask) {
            owner.optionsDialog.dismiss();
            owner.createTaskFromFeed();
        } else if (userTag == StringIds.viewPost || userTag == StringIds.openPost || userTag == StringIds.showPost
                || userTag == StringIds.postDetails) {
            owner.optionsDialog.dismiss();
            owner.openPostDetail();
        } else if (userTag == StringIds.copy) {
            owner.optionsDialog.dismiss();
            owner.copyToClipboard(owner.selectedFeed);
        } else if (userTag == StringIds.saveMedia) {
            owner.optionsDialog.dismiss();
            owner.saveMediaToLocal(owner.selectedFeed);
        } else if (userTag == StringIds.sharePhoto) {
            owner.optionsDialog.dismiss();
            owner.sharePhoto(owner.selectedFeed);
        } else if (userTag == StringIds.colleagueAction) {
            owner.optionsDialog.dismiss();
            UiUtils.launchAction(owner.hostActivity, "5", owner.selectedFeed.feedId, owner.hostActivity);
        }
    }

    final ColleagueWallFragment owner;

}
