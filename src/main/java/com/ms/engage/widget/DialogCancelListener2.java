package com.ms.engage.widget;

import android.content.DialogInterface;

/**
 * On cancel, shows the field's cursor again, then moves the cursor to the end of the text.
 */
final class DialogCancelListener2 implements DialogInterface.OnCancelListener {
    final OCCustomMultiAutoCompleteTextView textView;

    DialogCancelListener2(OCCustomMultiAutoCompleteTextView autoCompleteTextView) {
        super();
        textView = autoCompleteTextView;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        textView.showCursor();
        textView.setSelection(textView.getText().length());
    }
}
