/*
 * Base view animation holding scale, rotation, translation, pivot, camera and alpha fields, which
 * subclasses set inside applyTransformation before calling applyMatrix to write them into the
 * frame's Transformation. initialize records the view size so subclasses can express offsets in
 * view units; applyTransformation here only interpolates alpha.
 */
package com.taobao.taopai.container.edit.module.show.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class TransformAnimation extends Animation {

    private final Camera camera = new Camera();
    protected int width = 0;
    protected int height = 0;

    protected float alpha = 1f;

    protected float pivotX = 0f;
    protected float pivotY = 0f;
    protected float scaleX = 1f;
    protected float scaleY = 1f;
    protected float rotationX = 0f;
    protected float rotationY = 0f;
    protected float rotationZ = 0f;
    protected float translationX = 0f;
    protected float translationY = 0f;
    protected float cameraDepth = 0f;
    protected float locationX = 0;
    protected float locationY = 0;
    protected float locationZ = -8.0f;

    /**
     * Both start at -1, which keeps alpha interpolation off so alpha stays at its field value.
     */
    private float fromAlpha = -1;
    private float toAlpha = -1;

    public TransformAnimation(long duration) {
        setDuration(duration);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.width = width;
        this.height = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Runs only when both bounds are non-negative; e.g. from 0 to 1 at t=0.3 yields alpha 0.3.
        if (fromAlpha >= 0 && toAlpha >= 0) {
            alpha = fromAlpha + (toAlpha - fromAlpha) * interpolatedTime;
        }
    }

    /**
     * Applies the animated rotation, scale, translation and alpha onto the given transformation.
     *
     * @param t animated transformation
     */
    protected void applyMatrix(Transformation t) {
        final Matrix matrix = t.getMatrix();
        final float width = this.width;
        final float height = this.height;
        final float pivotX = this.pivotX;
        final float pivotY = this.pivotY;
        final float rotationX = this.rotationX;
        final float rotationY = this.rotationY;
        final float rotationZ = this.rotationZ;
        // Camera.getMatrix replaces the matrix contents, so rotation comes first and scale and
        // translation are posted after it.
        if ((rotationX != 0) || (rotationY != 0) || (rotationZ != 0)) {
            Camera camera = this.camera;
            // save and restore keep each frame's rotation from accumulating on the shared Camera.
            camera.save();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                camera.setLocation(locationX, locationY, locationZ);
            }
            if (cameraDepth != 0) {
                camera.translate(0, 0, cameraDepth);
            }
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(matrix);
            camera.restore();
            // Moving the pivot to the origin before and back after makes the rotation turn around
            // the pivot instead of the top-left corner.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }
        final float scaleX = this.scaleX;
        final float scaleY = this.scaleY;
        if ((scaleX != 1.0f) || (scaleY != 1.0f)) {
            matrix.postScale(scaleX, scaleY);
            // The shift equals -pivot * (scale - 1) and keeps the pivot fixed: pivotX 50 with
            // scaleX 2 moves that point to 100, and the -50 shift brings it back.
            matrix.postTranslate(-(pivotX / width) * ((scaleX * width) - width),
                    -(pivotY / height) * ((scaleY * height) - height));
        }
        // Posted last, so the translation is in plain pixels, unaffected by scale or rotation.
        matrix.postTranslate(translationX, translationY);
        t.setAlpha(alpha);
    }
}
