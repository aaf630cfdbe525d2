/*
 * Handles a click that renames the title of an Announcement entity. The typed text is read and
 * trimmed. An empty value shows a toast and leaves the dialog open. An unchanged title closes the
 * dialog without a request. A new title closes the dialog, shows a progress dialog fragment under
 * the given tag, and calls RequestUtility.renameWiki through the request target.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Toast;

import com.ms.engage.StringIds;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.DialogFragmentHelper;

import unnamed.Announcement;
import unnamed.RequestProcessor;

final class ChangeValueClickListener implements View.OnClickListener {
	final AppCompatEditText input;
	final Context context;
	final AppCompatDialog dialog;
	final String tag;
	final RequestProcessor target;
	final Announcement entity;

	ChangeValueClickListener(AppCompatEditText input, Context context, Announcement entity,
                             AppCompatDialog dialog, String tag, RequestProcessor target) {
		this.input = input;
		this.context = context;
		this.entity = entity;
		this.dialog = dialog;
		this.tag = tag;
		this.target = target;
    }

    @Override
    public final void onClick(View v) {
        String text = input.getText().toString().trim();
        if (text.length()==0) {
            Toast.makeText(context, context.getString(StringIds.empty_title_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // The comparison ignores case, so typing "Plans" over the title "plans" counts as
        // unchanged and sends nothing.
        if(entity.title.equalsIgnoreCase(text)){
            dialog.dismiss();
            return;
        }

        if(dialog!=null)
            dialog.dismiss();
        DialogFragmentHelper.showDialogFragment((BaseActivity) context, context.getString(StringIds.progress_message),true, tag);
        RequestUtility.renameWiki(target, entity.id, text, context);
    }
}
