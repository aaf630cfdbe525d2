package com.ms.engage.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * CardView using compat padding whose margins absorb the shadow padding.
 */
public class NoPaddingCardView extends CardView {
    private MarginLayoutParams mAdjustedParams;

    public NoPaddingCardView(Context context) {
        super(context);
        applyCardDefaults();
    }

    public NoPaddingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCardDefaults();
    }

    public NoPaddingCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCardDefaults();
    }

    private void applyCardDefaults() {
        setPreventCornerOverlap(false);
        setUseCompatPadding(true);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params instanceof MarginLayoutParams && params != mAdjustedParams) {
            final MarginLayoutParams p = ((MarginLayoutParams) params);
            // Each margin shrinks by padding minus content padding. Example: margin 16, padding
            // 10, content padding 4 gives 10. A params object is adjusted only once; setting the
            // same object again leaves its margins as they are.
            mAdjustedParams = p;
            p.bottomMargin -= getPaddingBottom() - getContentPaddingBottom();
            p.leftMargin -= getPaddingLeft() - getContentPaddingLeft();
            p.rightMargin -= getPaddingRight() - getContentPaddingRight();
            p.topMargin -= getPaddingTop() - getContentPaddingTop();
        }
        super.setLayoutParams(params);
    }
}
