/*
 * Accumulates per-view scale, rotation, translation, alpha and flip settings and applies them to
 * an Android Transformation. Each setter returns whether the value actually changed, and every
 * setter except the two translation ones also marks a dirty flag and mChanged. applyTransformation
 * then composes only the dirty parts, reusing one scratch Transformation. A non-zero flip mode
 * takes over the whole pass, so the other components are skipped while it is set.
 */
package com.taobao.lego.virtualview.view;

import android.view.animation.Transformation;

public class ViewTransform {
    private float alpha = 1.0f;
    // 0: scale, 1: rotate, 2: translate, 3: alpha, 4: flip
    private boolean[] dirtyFlags = new boolean[5];
    private int flipMode = 0;
    /**
     * Package-private, so it is visible to other classes in this package.
     */
    boolean mChanged = false;
    private float rotation = 0.0f;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    /**
     * Scratch transformation whose matrix is overwritten by each set call before being composed,
     * so one instance serves every step of applyTransformation.
     */
    private Transformation tempTransform = new Transformation();
    private float translateX = 0.0f;
    private float translateY = 0.0f;
    private float translationX = 0.0f;
    private float translationY = 0.0f;

    /**
     * Unlike the other setters this marks no dirty flag, because translation is only an offset
     * added to the rotation and scale pivot and is never applied as a move by itself.
     */
    public boolean setTranslationX(float translationX) {
        if (this.translationX == translationX) {
            return false;
        }
        this.translationX = translationX;
        return true;
    }

    public float getTranslationX() {
        return this.translationX;
    }

    public boolean setTranslationY(float translationY) {
        if (this.translationY == translationY) {
            return false;
        }
        this.translationY = translationY;
        return true;
    }

    public float getTranslationY() {
        return this.translationY;
    }

    public boolean setScaleX(float scaleX) {
        if (this.scaleX == scaleX) {
            return false;
        }
        this.mChanged = true;
        this.dirtyFlags[0] = true;
        this.scaleX = scaleX;
        return true;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public boolean setScaleY(float scaleY) {
        if (this.scaleY == scaleY) {
            return false;
        }
        this.mChanged = true;
        this.dirtyFlags[0] = true;
        this.scaleY = scaleY;
        return true;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public boolean setRotation(float rotation) {
        if (this.rotation == rotation) {
            return false;
        }
        this.mChanged = true;
        this.dirtyFlags[1] = true;
        this.rotation = rotation;
        return true;
    }

    public float getRotation() {
        return this.rotation;
    }

    public boolean setTranslateX(float translateX) {
        if (this.translateX == translateX) {
            return false;
        }
        this.mChanged = true;
        this.dirtyFlags[2] = true;
        this.translateX = translateX;
        return true;
    }

    public float getTranslateX() {
        return this.translateX;
    }

    public boolean setTranslateY(float translateY) {
        if (this.translateY == translateY) {
            return false;
        }
        this.mChanged = true;
        this.dirtyFlags[2] = true;
        this.translateY = translateY;
        return true;
    }

    public float getTranslateY() {
        return this.translateY;
    }

    public boolean setAlpha(float afpha) {
        if (this.alpha == afpha) {
            return false;
        }
        this.mChanged = true;
        this.dirtyFlags[3] = true;
        this.alpha = afpha;
        return true;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public boolean setFlipMode(int flipMode) {
        if (this.flipMode == flipMode) {
            return false;
        }
        // Mode 0 means no flip: clearing the flag lets applyTransformation fall through to
        // rotation, scale, translate and alpha.
        if (flipMode == 0) {
            this.flipMode = flipMode;
            this.dirtyFlags[4] = false;
            this.mChanged = false;
        } else {
            this.flipMode = flipMode;
            this.dirtyFlags[4] = true;
            this.mChanged = true;
        }
        return true;
    }

    public final void applyTransformation(Transformation transformation, int width, int height) {
        // Modes 1, 2 and 3 mirror horizontally, vertically or both, then shift by width or height
        // so the content lands back in the view's bounds; for example, mode 1 with width 100 maps
        // x=10 to -10 and then to 90.
        if (this.dirtyFlags[4]) {
            int i = this.flipMode;
            if (i == 1) {
                this.tempTransform.getMatrix().setScale(-1.0f, 1.0f);
                this.tempTransform.getMatrix().postTranslate((float) width, 0.0f);
            } else if (i == 2) {
                this.tempTransform.getMatrix().setScale(1.0f, -1.0f);
                this.tempTransform.getMatrix().postTranslate(0.0f, (float) height);
            } else if (i == 3) {
                this.tempTransform.getMatrix().setScale(-1.0f, -1.0f);
                this.tempTransform.getMatrix().postTranslate((float) width, (float) height);
            }
            transformation.compose(this.tempTransform);
            // Returning here means no rotation, scale, translate or alpha is applied while a flip
            // mode is active.
            return;
        }
        // Each Matrix set call replaces the scratch matrix, so every step composes only its own
        // operation, in the order rotate, scale, translate; rotation and scale pivot on
        // translation plus translate.
        if (this.dirtyFlags[1]) {
            this.tempTransform.getMatrix().setRotate(this.rotation, this.translationX + this.translateX, this.translationY + this.translateY);
            transformation.compose(this.tempTransform);
        }
        if (this.dirtyFlags[0]) {
            this.tempTransform.getMatrix().setScale(this.scaleX, this.scaleY, this.translationX + this.translateX, this.translationY + this.translateY);
            transformation.compose(this.tempTransform);
        }
        if (this.dirtyFlags[2]) {
            // Only the translate values move the content here; the translation values affect the
            // pivots above and nothing else.
            this.tempTransform.getMatrix().setTranslate(this.translateX, this.translateY);
            transformation.compose(this.tempTransform);
        }
        if (this.dirtyFlags[3]) {
            // This sets the alpha on the target Transformation directly rather than composing it
            // with a matrix.
            transformation.setAlpha(this.alpha);
        }
    }
}
