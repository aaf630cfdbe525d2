package com.ms.engage.tour;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Moves the tour's pages as its Transformers value says.
 */
class PageTransformerAdapter implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    private final Transformers type;

    PageTransformerAdapter(Transformers type) {
        this.type = type;
    }

    @Override
    public void transformPage(View page, float position) {
        if (type == Transformers.DEFAULT) {
            page.setAlpha(1f);
            page.setTranslationX(0);
            page.setScaleX(1f);
            page.setScaleY(1f);
            return;
        }
        if (position <= -1 || position >= 1) {
            // Off screen.
            page.setAlpha(0f);
            return;
        }
        if (type == Transformers.DEPTH) {
            if (position <= 0) {
                // The leaving page slides as usual.
                page.setAlpha(1f);
                page.setTranslationX(0);
                page.setScaleX(1f);
                page.setScaleY(1f);
            } else {
                // The coming page fades in from behind, growing.
                page.setAlpha(1 - position);
                page.setTranslationX(page.getWidth() * -position);
                float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        } else {
            // Both pages shrink and fade as they move away from the middle.
            float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(0.5f + (scale - MIN_SCALE) / (1 - MIN_SCALE) * 0.5f);
        }
    }
}
