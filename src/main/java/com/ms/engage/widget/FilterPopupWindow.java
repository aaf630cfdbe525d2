package com.ms.engage.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The filter popup (UiUtils.showFilterPopup): a popup of the given width whose content is measured
 * against the screen before it is shown beside its anchor.
 */
public class FilterPopupWindow extends PopupWindow {

	public FilterPopupWindow(View contentView, int width) {
		super(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Measures the popup's content so that it fits in the screen of the given size: at most the
	 * screen's width, and the height the content wants up to the screen's height.
	 */
	public static void positionContent(Context context, View contentView, View anchor,
			int screenWidth, int screenHeight) {
		contentView.measure(
				View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
	}

	/**
	 * Shows the popup below its anchor (or above it when below is false), moved by the given
	 * offsets; above, it stays inside the screen's top.
	 */
	public void showAtAnchor(View anchor, int xOffset, int yOffset, boolean below) {
		if (below) {
			showAsDropDown(anchor, xOffset, yOffset);
			return;
		}
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int height = getContentView().getMeasuredHeight();
		int y = Math.max(0, location[1] - height - yOffset);
		showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, location[0] + xOffset, y);
	}
}
