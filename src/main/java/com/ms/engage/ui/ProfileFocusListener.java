/*
 * When the watched view gains focus, it asks the input method service to show the soft keyboard
 * for the profile's edit text.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ProfileFocusListener
    implements android.view.View.OnFocusChangeListener
{
    final SelfProfileView profile;

    ProfileFocusListener(SelfProfileView profile)
    {
        this.profile = profile;
    }

    public final void onFocusChange(View view, boolean hasFocus)
    {
        if (hasFocus)
        {
            // getSystemService can return null, and then no keyboard is requested. SHOW_IMPLICIT
            // marks the request as one the user did not explicitly make.
            InputMethodManager inputmethodmanager = (InputMethodManager)profile.getSystemService("input_method");
            if (inputmethodmanager != null)
                inputmethodmanager.showSoftInput(profile.editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
