/*
 * Marks a location chip in the recipient field. It holds the location model that deletion handling
 * matches by name, and draws its text transparent with no underline.
 */
package com.ms.engage.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import unnamed.OfficeLocationModelLite;

public class ContactSpan2 extends ClickableSpan {
    OfficeLocationModelLite contact;
    final OCCustomMultiAutoCompleteTextView textView;

    public ContactSpan2(OCCustomMultiAutoCompleteTextView autoCompleteTextView, OfficeLocationModelLite oflite) {
        super();
        textView = autoCompleteTextView;
        contact = oflite;
    }

    /**
     * Clicks on a location chip do nothing.
     */
    @Override
    public void onClick(View widget) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {

        ds.setColor(Color.TRANSPARENT);
        ds.setUnderlineText(false);
    }
}
