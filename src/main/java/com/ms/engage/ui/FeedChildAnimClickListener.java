/*
 * Handles a tap on the action icon of a need-reply row in FeedGroupAdapter. It plays a 500 ms
 * animation loaded from AttrIds.ANIM_FEED_CHILD on the row's anchor view, and
 * FeedAnimationListener does the actual hiding when the animation ends.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ms.engage.AttrIds;

final class FeedChildAnimClickListener implements View.OnClickListener {
    /**
     * Positions of the row as bound; FeedAnimationListener uses them to find the item.
     */
    final int childPosition, groupPosition;
    final FeedGroupAdapter adapter;
    final View view;

    FeedChildAnimClickListener(FeedGroupAdapter adapter, int childPosition, int groupPosition, View view) {
        this.adapter= adapter;
        this.childPosition = childPosition;
        this.groupPosition = groupPosition;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // Skips rows whose position is no longer inside the group, for example after an earlier
        // hide shrank the list.
        if (childPosition < adapter.getChildrenCount(groupPosition)) {
            Animation hyperspaceJump2 = AnimationUtils.loadAnimation(adapter.contextRef.get(), AttrIds.ANIM_FEED_CHILD);
            hyperspaceJump2.setDuration(500);
            view.startAnimation(hyperspaceJump2);

            // The listener is attached just after startAnimation, which still works because the
            // animation only starts running on a later draw pass.
            hyperspaceJump2.setAnimationListener(new FeedAnimationListener(this));
        }
    }
}
