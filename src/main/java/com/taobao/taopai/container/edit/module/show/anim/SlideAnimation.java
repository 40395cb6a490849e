/*
 * Vertical slide animations measured in the view's own height: the public class moves a view up
 * from one height below into place, while create returns the nested variant, which moves it from
 * place down by one height.
 */
package com.taobao.taopai.container.edit.module.show.anim;

import android.view.animation.Transformation;

public final class SlideAnimation extends TransformAnimation {

    public SlideAnimation(long duration) {
        super(duration);
    }

    public static TransformAnimation create(long duration) {
        return new ReverseSlideAnimation(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // translationY must be set before applyMatrix reads it; offset is (1 - t) * height, e.g.
        // height 400 at t=0.25 gives 300.
        translationY = -(interpolatedTime - 1f) * height;
        super.applyTransformation(interpolatedTime, t);
        applyMatrix(t);
    }

    private static class ReverseSlideAnimation extends TransformAnimation {

        public ReverseSlideAnimation(long duration) {
            super(duration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            // Offset is t * height: 0 at the start, the full height at the end.
            translationY = -(-1f * interpolatedTime) * height;
            super.applyTransformation(interpolatedTime, t);
            applyMatrix(t);
        }
    }
}
