/*
 * Holds a menu row's title and icon views; it cannot be constructed from outside the class.
 */
package com.ms.engage.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class MenuItemViewHolder {
	public TextView title;
	public ImageView icon;

	private MenuItemViewHolder() {
	}
}
