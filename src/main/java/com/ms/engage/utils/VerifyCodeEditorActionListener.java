/*
 * On the keyboard's Done action, renames a file or folder item. The trimmed name is checked for
 * emptiness, for matching the current name once the item's extension is appended, and for validity
 * through MediaFileUtils. Then the keyboard is hidden, the dialog is replaced by a progress dialog
 * fragment, and the matching RequestUtility rename is called.
 */
package com.ms.engage.utils;

import android.app.Activity;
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

import unnamed.ActivityContext;
import unnamed.BaseItem;
import unnamed.RequestProcessor;

final class VerifyCodeEditorActionListener implements TextView.OnEditorActionListener {
	final AppCompatEditText input;
	final Context context;
	final AppCompatDialog dialog;
	final String tag;
	final RequestProcessor target;
	final BaseItem request;

	VerifyCodeEditorActionListener(AppCompatEditText input, BaseItem request, Context context,
                                   AppCompatDialog dialog, String tag, RequestProcessor target) {
		this.input = input;
		this.request = request;
		this.context = context;
		this.dialog = dialog;
		this.tag = tag;
		this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // This becomes true only once every check passes and a request goes out. Failed or
        // unchanged input and any other editor action leave the event to the editor.
        boolean ret = false;
            if (EditorInfo.IME_ACTION_DONE == actionId) {
                String text = input.getText().toString().trim();
                String extension = MediaFileUtils.getFileExtension(request.name);
                if (text.length() == 0) {
                    Toast.makeText(context, context.getString(StringIds.empty_file_name_error),Toast.LENGTH_SHORT).show();
                    return ret;
                }

                // The extension is appended before comparing, so retyping the current base name in
                // any letter case only closes the dialog.
                if (request.name.equalsIgnoreCase(text + extension)) {
                    dialog.dismiss();
                    return ret;
                }
                if(!MediaFileUtils.isValidFileName(text)) {
                    Toast.makeText(context, context.getString(StringIds.invalid_file_name_error),Toast.LENGTH_SHORT).show();
                    return ret;
                }
                ret = true;

                Utility.hideKeyboard((Activity)context);
                if(dialog!=null)
                    dialog.dismiss();
                DialogFragmentHelper.showDialogFragment((BaseActivity) context, context.getString(StringIds.progress_message),true, tag);

                // Folders get the bare text, while files keep the original extension appended to
                // the new base name.
                if (request.isFolder)
                    RequestUtility.renameFolder((ActivityContext) target, request.id, text);
                else
                    RequestUtility.renameFile((ActivityContext) target, request.id, text + extension);
            }
        return ret;
    }

}
