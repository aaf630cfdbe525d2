/*
 * On click, closes the dialog and shows a progress dialog fragment under the given tag. It then
 * passes the group id, the entered text and a type code to RequestUtility.updateAccessLevel
 * through the request target.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.RadioGroup;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.DialogFragmentHelper;

import unnamed.RequestProcessor;

final class ConfirmDialogClickListener implements View.OnClickListener {
	final AppCompatDialog dialog;
	final Context context;
	final String tag;
	final String groupId;
	final RequestProcessor target;
	final AppCompatEditText input;
	final RadioGroup typeGroup;

    ConfirmDialogClickListener(AppCompatDialog dialog, Context context, String tag, String groupId,
							   RequestProcessor target, AppCompatEditText input, RadioGroup typeGroup) {
		this.dialog = dialog;
		this.context = context;
		this.tag = tag;
		this.groupId = groupId;
		this.target = target;
		this.input = input;
		this.typeGroup = typeGroup;
    }

    @Override
	public final void onClick(View v) {
		if(dialog!=null)
			dialog.dismiss();
		DialogFragmentHelper.showDialogFragment((BaseActivity) context, context.getString(StringIds.progress_message),true, tag);
		// The text is sent as typed, without trimming. The type is "IC" only when the ic_option
		// button is checked, so any other button, or none checked (-1), sends "ACP".
		RequestUtility.updateAccessLevel(groupId, target, input.getText().toString(), typeGroup.getCheckedRadioButtonId() == ViewIds2.ic_option? "IC" : "ACP");
	}

}
