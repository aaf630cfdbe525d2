/*
 * Caches the four child views of one radio row for RadioOptionAdapter.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

final class RadioOptionHolder {
	View headerView;
	TextView titleText;
	View footerView;
	RadioButton radioButton;
}
