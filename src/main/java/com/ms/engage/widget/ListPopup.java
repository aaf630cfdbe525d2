package com.ms.engage.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * A popup shown beside an anchor view: above, below or over it vertically, and to its left, right
 * or along its edges horizontally; optionally kept inside the screen.
 */
public class ListPopup extends PopupWindow {

    private static final int VERTICAL_CENTER = 0;
    private static final int VERTICAL_ABOVE = 1;
    private static final int VERTICAL_BELOW = 2;
    private static final int VERTICAL_ALIGN_TOP = 3;
    private static final int VERTICAL_ALIGN_BOTTOM = 4;

    private static final int HORIZONTAL_CENTER = 0;
    private static final int HORIZONTAL_LEFT = 1;
    private static final int HORIZONTAL_RIGHT = 2;
    private static final int HORIZONTAL_ALIGN_LEFT = 3;
    private static final int HORIZONTAL_ALIGN_RIGHT = 4;

    public ListPopup(Context context) {
        super(context);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    public ListPopup(View contentView, int width) {
        super(contentView, width, LayoutParams.WRAP_CONTENT, true);
    }

    /**
     * Shows the popup at this vertical and horizontal position against the anchor; with
     * fitInScreen the popup is moved back inside the screen.
     */
    public void showAt(View anchor, int vertical, int horizontal, boolean fitInScreen) {
        View content = getContentView();
        content.measure(makeSpec(getWidth()), makeSpec(getHeight()));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();

        int y;
        switch (vertical) {
            case VERTICAL_ABOVE:
                y = -anchor.getHeight() - height;
                break;
            case VERTICAL_ALIGN_BOTTOM:
                y = -height;
                break;
            case VERTICAL_CENTER:
                y = -anchor.getHeight() / 2 - height / 2;
                break;
            case VERTICAL_ALIGN_TOP:
                y = -anchor.getHeight();
                break;
            default:
                y = 0;
                break;
        }
        int x;
        switch (horizontal) {
            case HORIZONTAL_LEFT:
                x = -width;
                break;
            case HORIZONTAL_ALIGN_RIGHT:
                x = anchor.getWidth() - width;
                break;
            case HORIZONTAL_CENTER:
                x = anchor.getWidth() / 2 - width / 2;
                break;
            case HORIZONTAL_RIGHT:
                x = anchor.getWidth();
                break;
            default:
                x = 0;
                break;
        }
        if (fitInScreen) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            Rect screen = new Rect();
            anchor.getWindowVisibleDisplayFrame(screen);
            int left = location[0] + x;
            int top = location[1] + anchor.getHeight() + y;
            x -= Math.max(0, left + width - screen.right) - Math.max(0, screen.left - left);
            y -= Math.max(0, top + height - screen.bottom) - Math.max(0, screen.top - top);
        }
        setClippingEnabled(fitInScreen);
        showAsDropDown(anchor, x, y);
    }

    private static int makeSpec(int size) {
        return size == LayoutParams.WRAP_CONTENT || size == LayoutParams.MATCH_PARENT
                ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                : View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }
}
