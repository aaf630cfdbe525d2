/*
 * Caches the check view and email view of one contact row.
 */
package com.ms.engage.ui;

import android.widget.CheckedTextView;
import android.widget.TextView;

final class ContactViewHolder3 {
    CheckedTextView nameCheck;
    TextView emailView;
    int rowIndex;
}
