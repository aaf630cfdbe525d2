/*
 * Caches one option row's child views for reuse by RadioOptionAdapter3.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

final class RadioOptionHolder2 {
    View separator;
    TextView label;
    RadioButton radio;
}
