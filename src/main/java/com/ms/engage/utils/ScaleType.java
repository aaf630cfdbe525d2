package com.ms.engage.utils;

/**
 * How ScaleRotateAnimation scales the view while it turns.
 */
public enum ScaleType {

    /** Shrinks the view to the given scale at half time and back to full size at the end. */
    SCALE_CYCLE {
        @Override
        float computeScale(float scale, float interpolatedTime) {
            return 1.0f - (1.0f - scale) * (float) Math.sin(Math.PI * interpolatedTime);
        }
    },

    /** Shrinks the view from full size to the given scale. */
    SCALE_DOWN {
        @Override
        float computeScale(float scale, float interpolatedTime) {
            return 1.0f - (1.0f - scale) * interpolatedTime;
        }
    },

    /** Grows the view from the given scale back to full size. */
    SCALE_UP {
        @Override
        float computeScale(float scale, float interpolatedTime) {
            return scale + (1.0f - scale) * interpolatedTime;
        }
    };

    /** The view's scale at that point of the animation (0 start, 1 end). */
    abstract float computeScale(float scale, float interpolatedTime);
}
