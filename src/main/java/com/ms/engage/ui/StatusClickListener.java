/*
 * Opens the custom status list for a result after flagging the profile screen as launching another
 * screen.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;

final class StatusClickListener implements View.OnClickListener {
    final ColleagueProfileView owner;

    StatusClickListener(ColleagueProfileView view) {
        owner = view;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        owner.launchingOther = true;
        intent = new Intent(owner.getApplicationContext(), CustomStatusListScreen.class);
        // The result comes back to the owner's onActivityResult under request code 300.
        owner.startActivityForResult(intent, 300);
    }
}
