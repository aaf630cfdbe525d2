package com.ms.engage.widget;

import android.content.DialogInterface;

/**
 * Dismisses the dialog first, then passes the saved range [start, end) and newText to deleteRange.
 */
final class DialogConfirmListener implements DialogInterface.OnClickListener {
    final OCCustomMultiAutoCompleteTextView textView;
    final int start;
    final int end;
    final String newText;

    DialogConfirmListener(OCCustomMultiAutoCompleteTextView autoCompleteTextView, int start, int end, String newText) {
        super();
        textView = autoCompleteTextView;
        this.start = start;
        this.end = end;
        this.newText = newText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        textView.deleteRange(start, end, newText);
    }
}
