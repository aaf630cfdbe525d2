/*
 * Finishes the hide action that FeedChildAnimClickListener starts on a need-reply row. When the
 * row's animation ends, it reads the adapter and the group and child positions from that listener
 * and moves the matching ContactInfo to the hidden channels through ChatDataManager. It then
 * redraws the adapter, and when no hidden channels remain it may close the popup and refreshes the
 * presence handler.
 */
package com.ms.engage.ui;

import android.view.animation.Animation;

import unnamed.ChatDataManager;
import unnamed.ContactInfo;

final class FeedAnimationListener implements Animation.AnimationListener {
    /**
     * Source of the adapter and the positions captured when the row was bound; they are read only
     * once the animation has ended.
     */
    final FeedChildAnimClickListener holder;
    FeedAnimationListener(FeedChildAnimClickListener holder) {
        this.holder = holder;
    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The position is checked again against the current child list, because the list may have
        // changed during the 500 ms animation. For example, child 3 of a 3-item list gives null,
        // and nothing is hidden.
        ContactInfo item = holder.adapter.getChildList(holder.groupPosition) != null && holder.childPosition >= 0 && holder.childPosition < holder.adapter.getChildList(holder.groupPosition).size() ? holder.adapter.getChildList(holder.groupPosition).get(holder.childPosition) : null;
        if (item != null) {
            ChatDataManager.getInstance().moveChannelToHidden(item);
            holder.adapter.notifyDataSetChanged();
            // When the hidden set is empty or null, the popup closes only if the channels list is
            // also empty and it is still showing; the presence handler is refreshed either way.
            if(ChatDataManager.hiddenChannels == null || ChatDataManager.hiddenChannels.isEmpty()) {
                if ((ChatDataManager.channelsList == null || ChatDataManager.channelsList.isEmpty()) &&
                        (holder.adapter.popupWindow != null && holder.adapter.popupWindow.isShowing()))
                    holder.adapter.popupWindow.dismiss();

                if (ChatDataManager.presenceHandler != null)
                    ChatDataManager.presenceHandler.refresh();
            }
        }
        // Clears the listener so the finished animation no longer refers to this object.
        animation.setAnimationListener(null);
    }
}
