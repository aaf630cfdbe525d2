/*
 * Holds a title view and a subtitle view; both are null until assigned.
 */
package com.ms.engage.ui;

import android.widget.TextView;

final class TextPairHolder
{
    TextView titleView = null;
    TextView subtitleView = null;
}
