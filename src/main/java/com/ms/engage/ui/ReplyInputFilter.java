package com.ms.engage.ui;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Reply input of ChatMessageAdapter's reply dialog: only letters are kept. Case and length are
 * handled by the filters that follow it.
 */
final class ReplyInputFilter implements InputFilter {
    final ChatMessageAdapter adapter;

    ReplyInputFilter(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char ch = source.charAt(i);
            if (Character.isLetter(ch)) {
                kept.append(ch);
            } else {
                changed = true;
            }
        }
        // null keeps the source as it is.
        return changed ? kept.toString() : null;
    }
}
