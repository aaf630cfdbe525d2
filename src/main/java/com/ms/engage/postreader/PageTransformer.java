package com.ms.engage.postreader;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Moves photo pages as their TransitionStyle says: the leaving page fades out (and with
 * IMAGE_PAGER shrinks a little) while the coming page slides in.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    private final TransitionStyle style;

    public PageTransformer(TransitionStyle style) {
        this.style = style;
    }

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
            return;
        }
        if (position <= 0) {
            float visible = 1 + position;
            page.setAlpha(visible);
            float scale = style == TransitionStyle.IMAGE_PAGER ? MIN_SCALE + (1 - MIN_SCALE) * visible : 1f;
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else {
            page.setAlpha(1f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        }
    }
}
