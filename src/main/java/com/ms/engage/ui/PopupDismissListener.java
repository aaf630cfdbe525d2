package com.ms.engage.ui;

import android.widget.PopupWindow;

import kotlin.Metadata;

@Metadata(k = 3, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "", "onDismiss"})
final class PopupDismissListener implements PopupWindow.OnDismissListener {

    final /* synthetic */ NewReaderPostDetailActivity activity;

    @Override
    public final void onDismiss() {
        NewReaderPostDetailActivity.dismissPopup(this.activity);
    }

    PopupDismissListener(NewReaderPostDetailActivity newReaderPostDetailActivity) {
        this.activity = newReaderPostDetailActivity;
    }
}
