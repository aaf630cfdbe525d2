/*
 * Turns a tap in the wall's category dialog into a one-letter category code on the fragment, then
 * applies the code and closes the dialog.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.StringIds;

final class SortOptionClickListener
        implements AdapterView.OnItemClickListener {
    final ColleagueWallFragment owner;
    final String[] options;

    SortOptionClickListener(ColleagueWallFragment colleagueWallFragment,String[] arrstring) {
        owner = colleagueWallFragment;
        options = arrstring;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
        // The tapped label is compared, ignoring case, with the localized category strings. For
        // example, the row whose text equals category_unread sets "U".
        String string = options[n];
        if (string.equalsIgnoreCase(owner.getString(StringIds.category_important))) {
            owner.selectedCategory = "I";
        } else if (string.equalsIgnoreCase(owner.getString(StringIds.category_unread))) {
            owner.selectedCategory = "U";
        } else if (string.equalsIgnoreCase(owner.getString(StringIds.category_following))) {
            owner.selectedCategory = "F";
        } else if (string.equalsIgnoreCase(owner.getString(StringIds.category_read))) {
            owner.selectedCategory = "R";
        } else if (string.equalsIgnoreCase(owner.getString(StringIds.category_none))) {
            owner.selectedCategory = "N";
        }
        // A label that matches none of them leaves selectedCategory unchanged, yet updateCategory
        // still runs and the dialog still closes.
        owner.updateCategory();
        owner.categoryDialog.dismiss();
    }
}
