/*
 * Focus listener that, when its view gains focus, sets the comment dialog's window to keep the
 * soft keyboard visible. Losing focus changes nothing, and commentDialog2 must already exist.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.WindowManager;

final class DialogSoftInputFocusListener implements View.OnFocusChangeListener {
    final AdvancedTaskDetails details;
    DialogSoftInputFocusListener(AdvancedTaskDetails advancedTaskDetails)
    {
        this.details=advancedTaskDetails;
    }

    @Override
    public final void onFocusChange(View paramView, boolean paramBoolean)
    {
        if(paramBoolean)
        {
            details.commentDialog2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
