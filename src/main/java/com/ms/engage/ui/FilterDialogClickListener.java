/*
 * Handles a choice in the colleague filter dialog and keeps the index that was selected when the
 * dialog opened.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class FilterDialogClickListener implements android.content.DialogInterface.OnClickListener {

    FilterDialogClickListener(ColleaguesListView colleagueslistview, int i) {
        listView = colleagueslistview;
        selectedIndex = i;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Choosing the current index again only dismisses the dialog; any other index is passed on
        // before the dialog is dismissed.
        if (which != selectedIndex) listView.onIndexChanged(which);
        dialog.dismiss();
    }

    final ColleaguesListView listView;
    final int selectedIndex;

}
