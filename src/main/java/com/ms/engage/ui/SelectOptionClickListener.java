/*
 * Opens a single-choice dialog over the same string array populateFields uses for the area input
 * of a phone row. Choices go to OptionPickListener and the positive button to
 * ClearEditTextListener; both are given this listener and the tapped view.
 */
package com.ms.engage.ui;

import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.LayoutIds;
import com.ms.engage.StringIds;

import unnamed.MenuNode;

final class SelectOptionClickListener implements View.OnClickListener {
    final MenuNode field;
    final TextInputLayout layout;
    final ProfileFormFragment page;
    /**
     * Index of the entry checked when the dialog opens; -1 means none.
     */
    int selectedIndex;

    SelectOptionClickListener(ProfileFormFragment page, MenuNode field, TextInputLayout layout) {
        this.page=page;
        this.field=field;
        this.layout=layout;
        selectedIndex=-1;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder searchDialog=new AlertDialog.Builder(
                page.getContext(), EngageResourceIdsPrimary.w);
        searchDialog.setTitle(field.subtitle);
        searchDialog.setIcon(0);
        searchDialog.setCancelable(true);
        // The tag is the array index stored by populateFields when it matched the saved area; with
        // no tag nothing is preselected.
        selectedIndex= view.getTag()!=null ?(Integer)view.getTag():-1;
        String[] cNames=page.getResources().getStringArray(LayoutIds.j);
        searchDialog.setPositiveButton(StringIds.bkM, new ClearEditTextListener(this,view));
        searchDialog.setSingleChoiceItems(cNames,selectedIndex,new OptionPickListener(this,cNames,view)).create().show();
    }
}
