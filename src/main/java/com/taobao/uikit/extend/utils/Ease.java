package com.taobao.uikit.extend.utils;

import android.view.animation.Interpolator;

/**
 * Easing curves for the uikit animations (the Quart and Back families).
 */
public class Ease {
    public static class Quart {
        /** Slow start and end: t^4 for the first half, mirrored for the second. */
        public static final Interpolator easeInOut = new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                if (t < 0.5f) {
                    return 8f * t * t * t * t;
                }
                float u = t - 1f;
                return 1f - 8f * u * u * u * u;
            }
        };
    }

    public static class Back {
        private static final float OVERSHOOT = 1.70158f;

        /** Runs slightly past the end and settles back. */
        public static final Interpolator easeOut = new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                float u = t - 1f;
                return u * u * ((OVERSHOOT + 1f) * u + OVERSHOOT) + 1f;
            }
        };
    }
}
