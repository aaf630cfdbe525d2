/*
 * Ignores requests to become pressed while its parent view is already pressed, so the text does
 * not show a pressed state along with its parent. Releases, and presses under an unpressed parent,
 * pass through to TextView.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class DontPressWithParentTextView extends TextView {

	public DontPressWithParentTextView(Context context) {
		super(context);
	}

	public DontPressWithParentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DontPressWithParentTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setPressed(boolean pressed) {
		if (pressed && getParent() instanceof View && ((View) getParent()).isPressed()) {
			return;
		}
		super.setPressed(pressed);
	}
}
