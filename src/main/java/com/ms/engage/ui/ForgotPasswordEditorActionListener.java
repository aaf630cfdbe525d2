/*
 * Handles the keyboard action on the forgot-password fields. For action id 6 it reads the request
 * type from payrollButton's tag. It then either checks the typed ID before sending a reset
 * request, or sends the tag value itself. Any other action does nothing, and the event is never
 * reported as consumed.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.StringIds;
import com.ms.engage.utils.Utility;

final class ForgotPasswordEditorActionListener implements TextView.OnEditorActionListener {
    final ForgotPasswordScreen screen;

    ForgotPasswordEditorActionListener(ForgotPasswordScreen forgotPasswordScreen) {
        this.screen = forgotPasswordScreen;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == 6) {
            // The tag must already hold a non-null String, or this cast or the equals call below
            // throws.
            String requestType = (String) screen.payrollButton.getTag();
            if (requestType.equals("payroll")) {
                Utility.hideKeyboard((Activity) ForgotPasswordScreen.activityRef.get());
                String emailId = screen.emailField.getText().toString().trim();
                Log.w("PFP", "ID:" + emailId);
                if (emailId.length() == 0) {
                    Utility.showToast((Context) ForgotPasswordScreen.activityRef.get(), screen.getString(StringIds.emptyIdError), Toast.LENGTH_SHORT);
                    if (emailId.length() == 0 && screen.emailField != null) {
                        screen.emailField.requestFocus();
                    }
                } else {
                    screen.sendResetRequest(emailId);
                }
            } else {
                screen.sendResetRequest(requestType);
            }
        }
        // Returning false lets the platform's default handling of the action still run.
        return false;
    }
}
