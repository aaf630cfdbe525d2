/*
 * Click handler that appends one more text input to a repeating group in the profile form. The
 * hint is numbered from the group's current size, and it gets a red asterisk when the group's
 * field is enabled. The new input gets the fragment's remove icon and shared text watcher. Both
 * the group and the form's main container are invalidated so the added row is laid out.
 */
package com.ms.engage.ui;

import android.support.design.widget.TextInputLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;

import unnamed.MenuNode;

final class ProfileAddFieldListener implements View.OnClickListener
{
    final LinearLayout container;
    final MenuNode field;
    final ProfileFormFragment page;

    ProfileAddFieldListener(ProfileFormFragment page, LinearLayout container, MenuNode field) {
        this.page=page;
        this.container=container;
        this.field=field;
    }

    @Override
    public final void onClick(View view) {
        page.textChanged=true;
        MenuNode newField = new MenuNode(page.getString(StringIds.cL)+container.getChildCount(),"");
        // The hint number is one past the current child count, so with two inputs already present
        // the new hint ends in 3.
        newField.subtitle=page.getString(StringIds.cL)+" "+(container.getChildCount()+1);

        TextInputLayout layout=(TextInputLayout)LayoutInflater.from(page.getContext()).inflate(ResourceIds.cZ, null,false);
        layout.setHint(Html.fromHtml(newField.subtitle+(field.enabled?"<span style=\"color:red;\">*</span>":"")));
        layout.setPadding(40, 10,10,10);
        // addRemoveButton also sets the fragment's textChanged flag and wires the remove icon to
        // this group as the parent.
        page.addRemoveButton(layout,container);
        layout.requestFocus();
        layout.getEditText().addTextChangedListener(page.textWatcher);
        container.addView(layout,container.getChildCount());
        container.invalidate();
        page.container.invalidate();
    }
}
