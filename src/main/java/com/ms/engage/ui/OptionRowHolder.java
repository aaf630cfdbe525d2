/*
 * Caches the views of one radio option row on the row's tag, so a recycled row can be rebound
 * without looking its views up again.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

final class OptionRowHolder {
    View rowContainer;
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;
    RadioButton radioButton;
}
