/*
 * Marks a recipient chip, holding the Node that deletion handling matches by display name or
 * title. Its text is drawn transparent without an underline, and clicks do nothing.
 */
package com.ms.engage.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import unnamed.Node;

public class RecipientSpan extends ClickableSpan {
    Node item;
    final OCCustomMultiAutoCompleteTextView textView;

    public RecipientSpan(OCCustomMultiAutoCompleteTextView autoCompleteTextView, Node chatItem) {
        super();
        textView = autoCompleteTextView;
        item = chatItem;
    }

    @Override
    public void onClick(View widget) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {

        ds.setColor(Color.TRANSPARENT);

        ds.setUnderlineText(false);
    }
}
