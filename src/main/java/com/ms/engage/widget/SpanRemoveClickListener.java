/*
 * Dialog click handler for one recipient chip. Choosing the first item removes that chip, with
 * failures logged, and the dialog is dismissed for any choice.
 */
package com.ms.engage.widget;

import android.content.DialogInterface;

import unnamed.ErrorLogger;

final class SpanRemoveClickListener implements DialogInterface.OnClickListener {
    final RecipientSpan span;
    final OCCustomMultiAutoCompleteTextView textView;

    SpanRemoveClickListener(OCCustomMultiAutoCompleteTextView autoCompleteTextView, RecipientSpan span) {
        super();
        textView = autoCompleteTextView;
        this.span = span;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            try {
                textView.removeContactChip(span);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        dialog.dismiss();
    }
}
