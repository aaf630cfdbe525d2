/*
 * Dialog button handler that closes the dialog and opens SingleSignOnWebView in SAML mode.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.ms.engage.Engage;

final class SamlLoginListener implements DialogInterface.OnClickListener {
   final BaseActivity activity;

   SamlLoginListener(BaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      Intent intent = new Intent(BaseActivity.currentActivityRef.get(), SingleSignOnWebView.class);
      // The URL has no scheme: the subdomain and server domain are joined by a dot, so "team" and
      // "example.com" give "team.example.com".
      intent.putExtra("url", Engage.companySubdomain + "." + Engage.serverDomain);
      intent.putExtra("isSAML", true);
      intent.putExtra("from", (byte)3);
      intent.putExtra("OKTA", true);
      // Set before startActivity, so the flag is already true while the new screen launches.
      activity.isStartingActivity = true;
      activity.startActivity(intent);
   }
}
