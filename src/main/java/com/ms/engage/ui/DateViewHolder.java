/*
 * Holds one TextView reference and has no behaviour.
 */
package com.ms.engage.ui;

import android.widget.TextView;

final class DateViewHolder {

    public TextView textView;
}
