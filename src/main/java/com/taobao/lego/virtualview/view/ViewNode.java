/*
 * Holds per-view transform values and composes them into an Android Transformation. Each setter
 * returns whether the value changed and, for the transforms, marks its group in valueSetted.
 * getTransFormation applies only the marked groups. A flip takes priority: when set, rotation,
 * scale, translation and alpha are all skipped.
 */
package com.taobao.lego.virtualview.view;

import android.view.animation.Transformation;

public class ViewNode {
    private float pivotX = 0, pivotY = 0;
    private float translateX = 0, translateY = 0;
    private float scaleX = 1, scaleY = 1;
    private float rotation = 0;
    private float alpha = 1;
    private int flipType = 0;
    /**
     * Index 0 is scale, 1 rotation, 2 translation, 3 alpha and 4 flip. Flags 0 to 3 stay set once
     * a value changes, even if it returns to its default. Only flip clears its flag.
     */
    private boolean[] valueSetted = new boolean[5];
    /**
     * Set by any change of scale, rotation, translation or alpha, or by a nonzero flip. Setting
     * flip back to 0 clears it regardless of the other flags.
     */
    boolean isValid = false;

    /**
     * Reused scratch object. Each step overwrites its matrix with a set call before composing, so
     * nothing carries over between steps.
     */
    private Transformation mTempTransformation = new Transformation();

    /**
     * Pivot setters mark no group. The pivot matters only through the rotation and scale steps.
     */
    public boolean setPivotX(float pivotX) {
        if (this.pivotX != pivotX) {
            this.pivotX = pivotX;
            return true;
        }

        return false;
    }

    public float getPivotX() {
        return pivotX;
    }

    public boolean setPivotY(float pivotY) {
        if (this.pivotY != pivotY) {
            this.pivotY = pivotY;
            return true;
        }
        return false;
    }

    public float getPivotY() {
        return pivotY;
    }

    public boolean setScaleX(float scaleX) {
        if (this.scaleX != scaleX) {
            isValid = true;
            valueSetted[0] = true;
            this.scaleX = scaleX;
            return true;
        }

        return false;
    }

    public float getScaleX() {
        return scaleX;
    }

    public boolean setScaleY(float scaleY) {
        if (this.scaleY != scaleY) {
            isValid = true;
            valueSetted[0] = true;
            this.scaleY = scaleY;
            return true;
        }

        return false;
    }

    public float getScaleY() {
        return scaleY;
    }

    public boolean setRotation(float rotation) {
        if (this.rotation != rotation) {
            isValid = true;
            valueSetted[1] = true;
            this.rotation = rotation;
            return true;
        }
        return false;
    }

    public float getRotation() {
        return rotation;
    }

    public boolean setTranslateX(float translateX) {
        if (this.translateX != translateX) {
            isValid = true;
            valueSetted[2] = true;
            this.translateX = translateX;
            return true;
        }

        return false;
    }

    public float getTranslateX() {
        return translateX;
    }

    public boolean setTranslateY(float translateY) {
        if (this.translateY != translateY) {
            isValid = true;
            valueSetted[2] = true;
            this.translateY = translateY;
            return true;
        }

        return false;
    }

    public float getTranslateY() {
        return translateY;
    }

    public boolean setAlpha(float alpha) {
        if (this.alpha != alpha) {
            isValid = true;
            valueSetted[3] = true;
            this.alpha = alpha;
            return true;
        }

        return false;
    }

    public float getAlpha() {
        return alpha;
    }

    public boolean setFlipType(int flipType) {
        if (this.flipType != flipType) {
            // Only 0 clears the flip. Any other value marks it, while getTransFormation builds a
            // mirror only for 1, 2 and 3.
            if (flipType == 0) {
                // flipType设置为0时，撤销翻转
                this.flipType = flipType;
                valueSetted[4] = false;
                isValid = false;
            } else {
                this.flipType = flipType;
                valueSetted[4] = true;
                isValid = true;
            }
            return true;
        }
        return false;
    }

    public final void getTransFormation(Transformation transformation, int width, int height) {

        // Mirrors within the view bounds. For flipType 1 with width 100, x = 10 scales to -10 and
        // then shifts by 100 to 90.
        if (valueSetted[4]) {
            if (flipType == 1) {
                mTempTransformation.getMatrix().setScale(-1, 1);
                mTempTransformation.getMatrix().postTranslate(width, 0);
            } else if (flipType == 2) {
                mTempTransformation.getMatrix().setScale(1, -1);
                mTempTransformation.getMatrix().postTranslate(0, height);
            } else if (flipType == 3) {
                mTempTransformation.getMatrix().setScale(-1, -1);
                mTempTransformation.getMatrix().postTranslate(width, height);
            }
            transformation.compose(mTempTransformation);
            return;
        }

        // Rotation, then scale, then translation are composed in that order. The pivot is offset
        // by the translation, so rotating and scaling happen around the pivot's translated
        // position.
        if (valueSetted[1]) {
            mTempTransformation.getMatrix().setRotate(rotation, pivotX + translateX, pivotY + translateY);
            transformation.compose(mTempTransformation);
        }

        if (valueSetted[0]) {
            mTempTransformation.getMatrix().setScale(scaleX, scaleY, pivotX + translateX, pivotY + translateY);
            transformation.compose(mTempTransformation);
        }
        if (valueSetted[2]) {
            mTempTransformation.getMatrix().setTranslate(translateX, translateY);
            transformation.compose(mTempTransformation);
        }
        if (valueSetted[3]) {
            // This sets the transformation's alpha outright instead of multiplying it with what
            // was composed before.
            transformation.setAlpha(alpha);
        }
    }
}
