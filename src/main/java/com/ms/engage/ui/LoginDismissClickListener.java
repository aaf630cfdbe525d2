/*
 * Closes the login help dialog. It first hides the soft keyboard through the domain field's window
 * token, using the activity held by LoginView.activityRef.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class LoginDismissClickListener implements View.OnClickListener {
   final LoginView loginView;
   final EditText domainField;

   @Override
   public final void onClick(View view) {
      ((InputMethodManager)LoginView.activityRef.get().getSystemService("input_method"))
            .hideSoftInputFromWindow(this.domainField.getWindowToken(), 0);
      this.loginView.helpDialog.dismiss();
   }

   LoginDismissClickListener(LoginView loginView, EditText domainField) {
      this.loginView = loginView;
      this.domainField = domainField;
   }
}
