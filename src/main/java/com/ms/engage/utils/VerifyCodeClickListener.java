/*
 * Confirms a rename of a file or folder item. The typed name is trimmed and validated. For
 * comparison and for file renames, the extension that MediaFileUtils takes from the current name
 * is appended, so the user edits only the base name. On success it hides the keyboard, swaps the
 * dialog for a progress dialog fragment, and calls renameFolder or renameFile with the target cast
 * to ActivityContext.
 */
package com.ms.engage.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Toast;

import com.ms.engage.StringIds;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.DialogFragmentHelper;

import unnamed.ActivityContext;
import unnamed.BaseItem;
import unnamed.RequestProcessor;

final class VerifyCodeClickListener implements View.OnClickListener {
	final AppCompatEditText input;
	final Context context;
	final AppCompatDialog dialog;
	final String tag;
	final RequestProcessor target;
	final BaseItem request;

	VerifyCodeClickListener(AppCompatEditText input, BaseItem request, Context context,
                            AppCompatDialog dialog, String tag, RequestProcessor target) {
		this.input = input;
		this.request = request;
		this.context = context;
		this.dialog = dialog;
		this.tag = tag;
		this.target = target;
    }

    @Override
    public final void onClick(View v) {

        String text = input.getText().toString().trim();
        String extension = MediaFileUtils.getFileExtension(request.name);
        if (text.length() == 0) {
            Toast.makeText(context, request.isFolder ? context.getString(StringIds.empty_folder_name_error)
                    : context.getString(StringIds.empty_file_name_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // The comparison appends the same extension the file rename would use, so retyping the
        // current base name in any case only closes the dialog.
        if (request.name.equalsIgnoreCase(text + extension)) {
            dialog.dismiss();
            return;
        }

        // Validation runs on the base name only and after the unchanged check, so an unchanged
        // name never triggers an invalid-name toast.
        if(!MediaFileUtils.isValidFileName(text)) {
            Toast.makeText(context, request.isFolder ? context.getString(StringIds.invalid_folder_name_error) : context.getString(StringIds.invalid_file_name_error),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Utility.hideKeyboard((Activity)context);
        if(dialog!=null)
            dialog.dismiss();
        DialogFragmentHelper.showDialogFragment((BaseActivity) context, context.getString(StringIds.progress_message),true, tag);

        // Folders are renamed with the bare text; files get the extension appended.
        if (request.isFolder)
            RequestUtility.renameFolder((ActivityContext) target, request.id, text);
        else
            RequestUtility.renameFile((ActivityContext) target, request.id, text + extension);
    }

}
