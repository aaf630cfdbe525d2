/*
 * Dialog button handler that clears the filter group's checked option, when that group exists, and
 * then closes the clicked dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ClearCheckDismissListener implements DialogInterface.OnClickListener
{
    final FeedDetailsView feedView;
    ClearCheckDismissListener(FeedDetailsView feeddetailsview)
    {
        feedView = feeddetailsview;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if(feedView.filterGroup !=null) {
            feedView.filterGroup.clearCheck();
        }
        dialog.dismiss();
    }
}
