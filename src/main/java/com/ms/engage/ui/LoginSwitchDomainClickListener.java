/*
 * Opens the SSO web view for the domain typed into the help dialog. It reads the text, hides the
 * keyboard and closes the dialog, then starts SSOAppsWebView with the domain as the "DomainURL"
 * extra.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class LoginSwitchDomainClickListener implements View.OnClickListener {
   final LoginView loginView;
   final EditText domainField;

   @Override
   public final void onClick(View view) {
      // The text is read before the dialog is dismissed.
      String domain = this.domainField.getText().toString();
      ((InputMethodManager)LoginView.activityRef.get().getSystemService("input_method"))
            .hideSoftInputFromWindow(this.domainField.getWindowToken(), 0);
      this.loginView.helpDialog.dismiss();
      Intent intent = new Intent((Context)LoginView.activityRef.get(), SSOAppsWebView.class);
      intent.putExtra("DomainURL", domain);
      // ssoLaunched is set before the launch, so the login view knows an SSO flow is running when
      // it regains control.
      this.loginView.ssoLaunched = true;
      // Request code 10 is what the login view's onActivityResult gets back when the web view
      // returns.
      this.loginView.startActivityForResult(intent, 10);
   }

   LoginSwitchDomainClickListener(LoginView loginView, EditText domainField) {
      this.loginView = loginView;
      this.domainField = domainField;
   }
}
