/*
 * Runs the title-rename flow when the keyboard's Done action fires. The trimmed input is checked:
 * an empty value shows a toast, and an unchanged one (ignoring case) just closes the dialog. A new
 * value closes the dialog, shows a progress dialog fragment and calls RequestUtility.renameWiki.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatEditText;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.StringIds;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.DialogFragmentHelper;

import unnamed.Announcement;
import unnamed.RequestProcessor;

final class ChangeValueEditorActionListener implements TextView.OnEditorActionListener {
	final AppCompatEditText input;
	final Context context;
	final AppCompatDialog dialog;
	final String tag;
	final RequestProcessor target;
	final Announcement entity;
		
		ChangeValueEditorActionListener(AppCompatEditText input, Context context, Announcement entity,
                                        AppCompatDialog dialog, String tag, RequestProcessor target) {
		this.input = input;
		this.context = context;
		this.entity = entity;
		this.dialog = dialog;
		this.tag = tag;
		this.target = target;
	}

    @Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// This stays false unless a rename request is sent, so the empty, unchanged and non-Done
		// cases leave the event unconsumed and the editor's default handling still runs.
		boolean ret = false;
		if (EditorInfo.IME_ACTION_DONE == actionId) {
			String text = input.getText().toString().trim();
			if (text.length()==0) {
				Toast.makeText(context, context.getString(StringIds.empty_title_error), Toast.LENGTH_SHORT).show();
				return ret;
			}
			if(entity.title.equalsIgnoreCase(text)){
				dialog.dismiss();
				return ret;
			}
			// This is set only after both checks have passed; everything after it reaches the
			// request.
			ret = true;
            if(dialog!=null)
                dialog.dismiss();
			DialogFragmentHelper.showDialogFragment((BaseActivity) context, context.getString(StringIds.progress_message),true, tag);
			RequestUtility.renameWiki(target, entity.id, text, context);
		}
		return ret;
	}

}
