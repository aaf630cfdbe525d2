/*
 * Watches the bottom sheet's state and dismisses the owning CategoryPathSheet when it reaches
 * STATE_HIDDEN, so dragging the sheet away closes it; slide offsets are ignored.
 */
package com.ms.engage.widget;

import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

final class SheetHideCallback extends BottomSheetBehavior.BottomSheetCallback {

    final CategoryPathSheet sheet;

    SheetHideCallback(CategoryPathSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onStateChanged(@NonNull View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            sheet.dismiss();
        }
    }

    @Override
    public final void onSlide(@NonNull View bottomSheet, float slideOffset) {}
}
