/*
 * Holds a row's TextView so reused rows skip findViewById.
 */
package com.ms.engage.ui;

import android.widget.TextView;

final class ViewHolder2 {

    TextView text;
    ViewHolder2()
    {
    }
}
