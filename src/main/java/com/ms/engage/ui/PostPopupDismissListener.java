/*
 * When the tree popup closes, resets the dropdown button's icon and tells the post screen the
 * popup was dismissed, doing nothing if there is no popup.
 */
package com.ms.engage.ui;

import android.widget.PopupWindow;

import com.ms.engage.ViewIds;

final class PostPopupDismissListener implements PopupWindow.OnDismissListener {
    final PostView owner;

    PostPopupDismissListener(PostView activity) {
        owner = activity;
    }

    @Override
    public final void onDismiss() {
        if (owner.treePopup != null) {
            owner.treePopup.dismiss();
            if(owner.actionButton!=null)
                owner.actionButton.setImageResource(ViewIds.dropdown_icon);
            owner.onTreePopupDismissed();
        }
    }
}
