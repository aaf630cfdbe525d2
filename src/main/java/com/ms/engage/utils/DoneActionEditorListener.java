/*
 * Sends an access-level change on the keyboard's Done action. It closes the dialog, shows a
 * progress dialog fragment and requests the update with the group id, the typed text and a type
 * code.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatEditText;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.DialogFragmentHelper;

import unnamed.RequestProcessor;

final class DoneActionEditorListener implements TextView.OnEditorActionListener {
	final AppCompatDialog dialog;
	final Context context;
	final String tag;
	final String groupId;
	final RequestProcessor target;
	final AppCompatEditText input;
	final RadioGroup typeGroup;
		
		DoneActionEditorListener(AppCompatDialog dialog, Context context, String tag, String groupId,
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
	public final boolean onEditorAction(TextView v, int actionID, KeyEvent event) {
		// Done is always consumed and sent, with no check on the text; any other action returns
		// false so the editor handles it normally.
		if(EditorInfo.IME_ACTION_DONE == actionID){
			if(dialog!=null)
				dialog.dismiss();
			DialogFragmentHelper.showDialogFragment((BaseActivity) context, context.getString(StringIds.progress_message),true, tag);
			// If ic_option is selected the code is "IC"; any other selection, or none, gives
			// "ACP".
			RequestUtility.updateAccessLevel(groupId, target, input.getText().toString(), typeGroup.getCheckedRadioButtonId() == ViewIds2.ic_option? "IC" : "ACP");
			return true;
		}
		return false;
	}
}
