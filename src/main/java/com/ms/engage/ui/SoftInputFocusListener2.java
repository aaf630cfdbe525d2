/*
 * Focus listener that, when its view gains focus, sets the attachment dialog's window to keep the
 * soft keyboard visible. Losing focus changes nothing, and attachDialog must already exist.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.WindowManager;

final class SoftInputFocusListener2 implements View.OnFocusChangeListener
{
    final AdvancedTaskDetails details;

    SoftInputFocusListener2(AdvancedTaskDetails advancedTaskDetails)
    {
        this.details = advancedTaskDetails;
    }

    @Override
    public final void onFocusChange(View paramView, boolean paramBoolean)
    {
        if(paramBoolean)
        {
            details.attachDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
