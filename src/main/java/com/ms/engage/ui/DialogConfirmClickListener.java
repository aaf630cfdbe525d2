package com.ms.engage.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.ms.engage.StringIds2;
import com.ms.engage.utils.PostRequestUtils;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ActivityContext;

@Metadata(
        mv = {1, 1, 10},
        bv = {1, 0, 2},
        k = 3,
        d1 = {"\0\u0010\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\0\u001a\u00020\u00012\u000e\u0010\u0002\u001a\n \u0004*\u0004\u0018\u00010\u00030\u0003H\n\u00a2\u0006\u0002\b\u0005"},
        d2 = {"<anonymous>", "", "it", "Landroid/view/View;", "kotlin.jvm.PlatformType", "onClick"}
)
final class DialogConfirmClickListener implements View.OnClickListener {
    final NewReaderPostDetailActivity activity;

    @Override
    public final void onClick(View view) {
        AppCompatDialog dialog = this.activity.populateChatList();
        if (dialog == null) {
            Intrinsics.throwNpe();
        }

        dialog.dismiss();
        DialogFragmentHelper.showDialogFragment((FragmentActivity) NewReaderPostDetailActivity.getInstanceRef(this.activity).get(), this.activity.getString(StringIds2.deleteProgressMessage), true, this.activity.resetModes());
        PostRequestUtils.deleteWikiOrPost((ActivityContext) NewReaderPostDetailActivity.getInstanceRef(this.activity).get(), NewReaderPostDetailActivity.getMPost(this.activity).postId, (Context) NewReaderPostDetailActivity.getInstanceRef(this.activity).get(), NewReaderPostDetailActivity.getMPost(this.activity).type == 3, NewReaderPostDetailActivity.getFeedIdValue(this.activity), NewReaderPostDetailActivity.getHeaderTitle(this.activity));
    }

    DialogConfirmClickListener(NewReaderPostDetailActivity activityRef) {
        this.activity = activityRef;
    }
}
