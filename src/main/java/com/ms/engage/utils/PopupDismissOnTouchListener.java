package com.ms.engage.utils;

import android.view.MotionEvent;
import android.view.View;

import com.ms.engage.widget.FilterPopupWindow;

/**
 * Dismisses the filter popup on a touch outside it and consumes that event. Other events return
 * false.
 */
final class PopupDismissOnTouchListener implements View.OnTouchListener {
	final FilterPopupWindow popup;
	PopupDismissOnTouchListener(FilterPopupWindow popup) {
		this.popup = popup;
	}
		
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			popup.dismiss();
			return true;
		}
		return false;

	}
}
