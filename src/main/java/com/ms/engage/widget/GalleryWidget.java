/*
 * Gallery whose fling moves by one item, sent as a simulated direction-pad key, instead of
 * scrolling freely.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GalleryWidget extends Gallery {
    public GalleryWidget(Context context) {
        super(context);
    }

    public GalleryWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Returns whether scrolling is in the rightward direction.
     */
    private static boolean isScrollingRight(final MotionEvent e1, final MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        final int keyCode;
        if (isScrollingRight(e1, e2)) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(keyCode, null);
        return true;
    }
}
