/*
 * Keeps the compose screen in step with its bottom sheet. When the sheet is hidden, it restores
 * the attach button to match attachmentSelected and hides the overlay and the expanded header.
 * When the sheet is fully expanded, it shows that header and hides the screen's other header
 * through animateHeaderHide. While the sheet slides, the overlay is shown with an alpha derived
 * from the slide offset.
 */
package com.ms.engage.ui;

import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.view.View;

import com.ms.engage.ColorIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;

final class SheetStateListener extends BottomSheetBehavior.BottomSheetCallback {

    final MAComposeScreen composeScreen;

    SheetStateListener(MAComposeScreen composeScreen) {
        this.composeScreen = composeScreen;
    }

    @Override
    public final void onStateChanged(@NonNull View bottomSheet, int newState) {
        switch (newState) {
            case BottomSheetBehavior.STATE_HIDDEN:
                String str = MAComposeScreen.TAG;
                // The attach icon, its tint and the options button's selected state all follow
                // attachmentSelected. When selected, the button gets the selected icon with the
                // accent tint; otherwise it gets the plain icon with its tint list cleared to
                // null.
                if (composeScreen.attachmentSelected) {
                    composeScreen.attachButtonIcon.setImageResource(ViewIds.ic_options_selected);
                    ImageViewCompat.setImageTintList(composeScreen.attachButtonIcon, ColorStateList.valueOf(ContextCompat.getColor(
                            composeScreen.activityRef.get(), ColorIds.accent_color)));
                    composeScreen.bottomSheetView.findViewById(ViewIds2.options_button).setSelected(true);
                } else {
                    composeScreen.attachButtonIcon.setImageResource(ViewIds.ic_options);
                    ImageViewCompat.setImageTintList(composeScreen.attachButtonIcon, null);
                    composeScreen.bottomSheetView.findViewById(ViewIds2.options_button).setSelected(false);
                }
                (composeScreen.findViewById(ViewIds2.sheet_overlay)).setVisibility(View.GONE);
                composeScreen.findViewById(ViewIds2.sheet_expanded_header).setVisibility(View.GONE);
                break;
            case BottomSheetBehavior.STATE_EXPANDED:
                composeScreen.findViewById(ViewIds2.sheet_expanded_header).setVisibility(View.VISIBLE);
                composeScreen.animateHeaderHide();
                String str1 = MAComposeScreen.TAG;
            // Also reached by fall-through from the expanded case. It does nothing, so states
            // other than hidden and expanded leave the screen unchanged.
            default:
        }
    }

    @Override
    public final void onSlide(@NonNull View bottomSheet, float slideOffset) {
        composeScreen.findViewById(ViewIds2.sheet_overlay).setVisibility(View.VISIBLE);
        // The overlay is made visible on every slide callback, even while collapsing, and in this
        // listener only the hidden state hides it again. Alpha comes from scaleByTenth applied to
        // ten times the offset, so an offset of 0.5 passes 5.0.
        composeScreen.findViewById(ViewIds2.sheet_overlay).setAlpha(MAComposeScreen.scaleByTenth(10 * slideOffset));
        String str = MAComposeScreen.TAG;
        new StringBuilder("onSlide: ").append(MAComposeScreen.scaleByTenth(10 * slideOffset));
    }
}
