/*
 * Dismiss listener bound to an IdeaCampaignDetailActivity that responds to a dismiss event by
 * calling dismiss on the same dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class DialogDismissListener10 implements DialogInterface.OnDismissListener
{
    final IdeaCampaignDetailActivity activity;

    DialogDismissListener10(IdeaCampaignDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog1)
    {
        dialog1.dismiss();
    }
}
