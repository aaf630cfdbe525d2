package com.ms.engage.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ms.engage.Drawables;
import com.ms.engage.ViewIds;

import kotlin.Metadata;

@Metadata(k = 3, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "", "onDismiss"})
final class WikiPopupDismissListener implements PopupWindow.OnDismissListener {

    final /* synthetic */ NewReaderPostDetailActivity activity;

    @Override
    public final void onDismiss() {
        if (NewReaderPostDetailActivity.getPopupWindow(this.activity) != null) {
            PopupWindow popupWindow = NewReaderPostDetailActivity.getPopupWindow(this.activity);
            popupWindow.dismiss();
            View headerView = NewReaderPostDetailActivity.getHeaderView(this.activity);
            // Reset the header icon once the popup is gone.
            if (((ImageView) headerView.findViewById(ViewIds.dropdownIcon)) != null) {
                headerView = NewReaderPostDetailActivity.getHeaderView(this.activity);
                ((ImageView) headerView.findViewById(ViewIds.dropdownIcon)).setImageResource(Drawables.dropdownIconClosed);
            }
            NewReaderPostDetailActivity.clearPopupWindow(this.activity);
        }
    }

    WikiPopupDismissListener(NewReaderPostDetailActivity newReaderPostDetailActivity) {
        this.activity = newReaderPostDetailActivity;
    }
}
