/*
 * Runs when the sheet dialog appears. It expands the design_bottom_sheet container fully and
 * reveals the progress bar if showLoading was called and the bar exists. The R import is the
 * design library's, which is where that container id comes from.
 */
package com.ms.engage.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.R;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.widget.FrameLayout;

final class SheetShowListener implements DialogInterface.OnShowListener {

    final CategoryPathSheet sheet;
    final Dialog dialog;

    SheetShowListener(CategoryPathSheet sheet, Dialog dialog) {
        this.sheet = sheet;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        BottomSheetBehavior.from((FrameLayout) dialog.findViewById(R.id.design_bottom_sheet))
                .setState(BottomSheetBehavior.STATE_EXPANDED);
        if (sheet.loading && sheet.progressBar != null)
            sheet.progressBar.setVisibility(View.VISIBLE);
    }
}
