/*
 * Removes a profile form field from its container when a finger lifts over the text box's
 * right-side drawable, consuming that touch; other touches pass through.
 */
package com.ms.engage.ui;

import android.support.design.widget.TextInputLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

final class TouchClearIconListener implements View.OnTouchListener {
	private final TextInputLayout layout;
	private final LinearLayout container;
	private final ProfileFormFragment owner;

	TouchClearIconListener(final ProfileFormFragment owner, final TextInputLayout layout, final LinearLayout container) {
		this.owner = owner;
		this.layout = layout;
		this.container = container;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Touch landed on the right compound drawable: remove the field
			int crossX = layout.getEditText().getRight() - layout.getEditText().getCompoundDrawables()[2].getBounds().width();
			if (event.getRawX() >= crossX) {
				ViewGroup parent = (ViewGroup) view.getParent();
				if (parent != null) {
					// After removal, both containers are invalidated so they redraw.
					container.removeView(layout);
					container.invalidate();
					owner.container.invalidate();
				}
				// Returns true to consume the lift even when the parent is null and nothing is
				// removed.
				return true;
			}
		}
		return false;
	}
}
