/*
 * Holds one face-reshape configuration as float fields and maps integer indices onto them. Most
 * features come as a strength and a radius, and setValueByIndex and setRadiusByIndex share indices
 * 1–14 for these. setAMValueByIndex and getAMValueByIndex use a separate 0–21 index space over the
 * FACTOR fields. Both index getters read back through one-decimal HALF_UP rounding. init fills
 * defaults, clone gives a shallow copy, and a float array can be attached through the parameterSet
 * accessors.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face;

import java.io.Serializable;
import java.math.BigDecimal;

public class ShapeData implements Serializable, Cloneable {
    /**
     * Each feature X is paired with XRadius. setValueByIndex writes X and setRadiusByIndex writes
     * XRadius under the same index, so index 1 reaches thinFace and thinFaceRadius.
     */
    public float thinFace;
    public float thinFaceRadius;
    public float littleFace;
    public float littleFaceRadius;
    public float shavedFace;
    public float shavedFaceRadius;
    public float forehead;
    public float foreheadRadius;
    public float cheekBones;
    public float cheekBonesRadius;
    public float shrinkNose;
    public float shrinkNoseRadius;
    public float mouth;
    public float mouthRadius;
    public float mouthHeight;
    public float mouthHeightRadius;
    public float noseWing;
    public float noseWingRadius;
    public float noseHeight;
    public float noseHeightRadius;
    public float bigEye;
    public float bigEyeRadius;
    /**
     * smile and smileRadius have no index mapping; in this class they are set only by init.
     */
    public float smile;
    public float smileRadius;
    public float chin;
    public float chinRadius;
    public float canthus;
    public float canthusRadius;
    /**
     * canthus2 and canthus2Radius likewise are written only by init and are reachable through no
     * index method.
     */
    public float canthus2;
    public float canthus2Radius;
    public float eysSpan;
    public float eysSpanRadius;
    /**
     * cutCheek has no radius. It is written by setValueByIndex index 0, but getRateValueByIndex
     * has no case for 0, so it cannot be read back by index.
     */
    public float cutCheek;
    /**
     * philtrum is set only by init, to 0, and has no index mapping in this class.
     */
    public float philtrum;
    /**
     * Set to true by init; no other method here changes it.
     */
    public boolean isOvalEye;

    /**
     * init leaves isEnabled alone, so a fresh object reports false until a caller sets it.
     */
    public boolean isEnabled;

    /**
     * The FACTOR fields are written only by setAMValueByIndex, in declaration order from index 0
     * (I_CUTCHEEK_FACTOR) to 21 (I_PHILTRUM_FACTOR), and read by getAMValueByIndex. init does not
     * touch them, so they stay 0 until set.
     */
    public float I_CUTCHEEK_FACTOR;
    public float I_CUTFACE_FACTOR;
    public float I_THINFACE_FACTOR;
    public float I_LONGFACE_FACTOR;
    public float I_LOWERJAW_FACTOR;
    public float I_HIGHERJAW_FACTOR;
    public float I_THINJAW_FACTOR;
    public float I_THINMANDIBLE_FACTOR;

    public float I_BIGEYE_FACTOR;
    public float I_EYEANGLE1_FACTOR;
    public float I_CANTHUS_FACTOR;
    public float I_CANTHUS1_FACTOR;
    public float I_EYEANGLE2_FACTOR;
    public float I_EYETDANGLE_FACTOR;

    public float I_THINNOSE_FACTOR;
    public float I_NOSEWING_FACTOR;
    public float I_NASALHEIGHT_FACTOR;
    public float I_NOSETIPHEIGHT_FACTOR;

    public float I_MOUTHWIDTH_FACTOR;
    public float I_MOUTHSIZE_FACTOR;
    public float I_MOUTHHEIGH_FACTOR;
    public float I_PHILTRUM_FACTOR;

    /**
     * Sets default strengths and radii, e.g. bigEye 20 with radius 38.5 and thinFace 40 with
     * radius 6. It does not reset cutCheek, isEnabled, the FACTOR fields or parameterSet, so
     * calling it on a used object keeps those values.
     */
    public void init() {

        this.isOvalEye = true;
        this.bigEyeRadius = 38.5f;
        this.bigEye = 20;

        this.cheekBonesRadius = 0;
        this.cheekBones = 17;

        this.foreheadRadius = 0;
        this.forehead = 50;

        this.shrinkNoseRadius = 0;
        this.shrinkNose = 10;

        this.mouthRadius = 0;
        this.mouth = 61;

        this.smileRadius = 50;
        this.smile = 0;

        this.chinRadius = 50;
        this.chin = 50;

        this.shavedFaceRadius = 5;
        this.shavedFace = 40;

        this.thinFaceRadius = 6;
        this.thinFace = 40;

        this.littleFaceRadius = 7;
        this.littleFace = 40;

        this.canthusRadius = 0;
        this.canthus = 50;

        this.canthus2Radius = 0;
        this.canthus2 = 50;

        this.eysSpanRadius = 0;
        this.eysSpan = 50;

        this.mouthHeightRadius = 0;
        this.mouthHeight = 50;

        this.noseWingRadius = 0;
        this.noseWing = 50;

        this.noseHeightRadius = 0;
        this.noseHeight = 50;

        this.philtrum = 0;
    }

    /**
     * Index 1–14 selects the radius in the same order as setValueByIndex. Index 0 and anything
     * outside 1–14 fall through the switch and change nothing, since cutCheek has no radius.
     */
    public void setRadiusByIndex(float radius, int index) {
        switch (index) {
            case 1:
                this.thinFaceRadius = radius;
                break;
            case 2:
                this.littleFaceRadius = radius;
                break;
            case 3:
                this.shavedFaceRadius = radius;
                break;
            case 4:
                this.foreheadRadius = radius;
                break;
            case 5:
                this.cheekBonesRadius = radius;
                break;
            case 6:
                this.bigEyeRadius = radius;
                break;
            case 7:
                this.canthusRadius = radius;
                break;
            case 8:
                this.eysSpanRadius = radius;
                break;
            case 9:
                this.shrinkNoseRadius = radius;
                break;
            case 10:
                this.noseWingRadius = radius;
                break;
            case 11:
                this.noseHeightRadius = radius;
                break;
            case 12:
                this.chinRadius = radius;
                break;
            case 13:
                this.mouthRadius = radius;
                break;
            case 14:
                this.mouthHeightRadius = radius;
                break;
        }
    }

    /**
     * Index 0 writes cutCheek and 1–14 the feature strengths; any other index is ignored without
     * error. The value is stored as given, with no range check.
     */
    public void setValueByIndex(float value, int index) {
        switch (index) {
            case 0:
                this.cutCheek = value;
                break;
            case 1:
                this.thinFace = value;
                break;
            case 2:
                this.littleFace = value;
                break;
            case 3:
                this.shavedFace = value;
                break;
            case 4:
                this.forehead = value;
                break;
            case 5:
                this.cheekBones = value;
                break;
            case 6:
                this.bigEye = value;
                break;
            case 7:
                this.canthus = value;
                break;
            case 8:
                this.eysSpan = value;
                break;
            case 9:
                this.shrinkNose = value;
                break;
            case 10:
                this.noseWing = value;
                break;
            case 11:
                this.noseHeight = value;
                break;
            case 12:
                this.chin = value;
                break;
            case 13:
                this.mouth = value;
                break;
            case 14:
                this.mouthHeight = value;
                break;
        }
    }

    /**
     * Stores the product, not the raw value: value 50 with factor 0.5 at index 8 sets
     * I_BIGEYE_FACTOR to 25.0. The indices differ from setValueByIndex, where bigEye is 6, and
     * indices outside 0–21 are ignored.
     */
    public void setAMValueByIndex(float value, float factor, int index) {
        switch (index) {
            case 0:
                this.I_CUTCHEEK_FACTOR = value * factor;
                break;
            case 1:
                this.I_CUTFACE_FACTOR = value * factor;
                break;
            case 2:
                this.I_THINFACE_FACTOR = value * factor;
                break;
            case 3:
                this.I_LONGFACE_FACTOR = value * factor;
                break;
            case 4:
                this.I_LOWERJAW_FACTOR = value * factor;
                break;
            case 5:
                this.I_HIGHERJAW_FACTOR = value * factor;
                break;
            case 6:
                this.I_THINJAW_FACTOR = value * factor;
                break;
            case 7:
                this.I_THINMANDIBLE_FACTOR = value * factor;
                break;
            case 8:
                this.I_BIGEYE_FACTOR = value * factor;
                break;
            case 9:
                this.I_EYEANGLE1_FACTOR = value * factor;
                break;
            case 10:
                this.I_CANTHUS_FACTOR = value * factor;
                break;
            case 11:
                this.I_CANTHUS1_FACTOR = value * factor;
                break;
            case 12:
                this.I_EYEANGLE2_FACTOR = value * factor;
                break;
            case 13:
                this.I_EYETDANGLE_FACTOR = value * factor;
                break;
            case 14:
                this.I_THINNOSE_FACTOR = value * factor;
                break;
            case 15:
                this.I_NOSEWING_FACTOR = value * factor;
                break;
            case 16:
                this.I_NASALHEIGHT_FACTOR = value * factor;
                break;
            case 17:
                this.I_NOSETIPHEIGHT_FACTOR = value * factor;
                break;
            case 18:
                this.I_MOUTHWIDTH_FACTOR = value * factor;
                break;
            case 19:
                this.I_MOUTHSIZE_FACTOR = value * factor;
                break;
            case 20:
                this.I_MOUTHHEIGH_FACTOR = value * factor;
                break;
            case 21:
                this.I_PHILTRUM_FACTOR = value * factor;
                break;
        }
    }

    /**
     * Returns the strength for indices 1–14 rounded to one decimal; index 0 and unknown indices
     * yield 0, as does any field never set.
     */
    public float getRateValueByIndex(int index) {
        float value = 0;
        switch (index) {
            case 1:
                value = this.thinFace;
                break;
            case 2:
                value = this.littleFace;
                break;
            case 3:
                value = this.shavedFace;
                break;
            case 4:
                value = this.forehead;
                break;
            case 5:
                value = this.cheekBones;
                break;
            case 6:
                value = this.bigEye;
                break;
            case 7:
                value = this.canthus;
                break;
            case 8:
                value = this.eysSpan;
                break;
            case 9:
                value = this.shrinkNose;
                break;
            case 10:
                value = this.noseWing;
                break;
            case 11:
                value = this.noseHeight;
                break;
            case 12:
                value = this.chin;
                break;
            case 13:
                value = this.mouth;
                break;
            case 14:
                value = this.mouthHeight;
                break;
        }

        // new BigDecimal takes the float widened to double, so the exact binary value is rounded:
        // 38.25 gives 38.3 with HALF_UP. A NaN or infinite field makes this constructor throw
        // NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal(value);
        // floatValue turns the scaled result back into the nearest float, so 38.3 comes back as
        // the float closest to it, not as an exact decimal.
        return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Reads the products written by setAMValueByIndex for indices 0–21, rounded the same way to
     * one decimal, so a stored 25.04 comes back as 25.0. Other indices give 0.
     */
    public float getAMValueByIndex(int index) {
        float mValue = 0;
        switch (index) {
            case 0:
                mValue = this.I_CUTCHEEK_FACTOR;
                break;
            case 1:
                mValue = this.I_CUTFACE_FACTOR;
                break;
            case 2:
                mValue = this.I_THINFACE_FACTOR;
                break;
            case 3:
                mValue = this.I_LONGFACE_FACTOR;
                break;
            case 4:
                mValue = this.I_LOWERJAW_FACTOR;
                break;
            case 5:
                mValue = this.I_HIGHERJAW_FACTOR;
                break;
            case 6:
                mValue = this.I_THINJAW_FACTOR;
                break;
            case 7:
                mValue = this.I_THINMANDIBLE_FACTOR;
                break;
            case 8:
                mValue = this.I_BIGEYE_FACTOR;
                break;
            case 9:
                mValue = this.I_EYEANGLE1_FACTOR;
                break;
            case 10:
                mValue = this.I_CANTHUS_FACTOR;
                break;
            case 11:
                mValue = this.I_CANTHUS1_FACTOR;
                break;
            case 12:
                mValue = this.I_EYEANGLE2_FACTOR;
                break;
            case 13:
                mValue = this.I_EYETDANGLE_FACTOR;
                break;
            case 14:
                mValue = this.I_THINNOSE_FACTOR;
                break;
            case 15:
                mValue = this.I_NOSEWING_FACTOR;
                break;
            case 16:
                mValue = this.I_NASALHEIGHT_FACTOR;
                break;
            case 17:
                mValue = this.I_NOSETIPHEIGHT_FACTOR;
                break;
            case 18:
                mValue = this.I_MOUTHWIDTH_FACTOR;
                break;
            case 19:
                mValue = this.I_MOUTHSIZE_FACTOR;
                break;
            case 20:
                mValue = this.I_MOUTHHEIGH_FACTOR;
                break;
            case 21:
                mValue = this.I_PHILTRUM_FACTOR;
                break;
        }

        BigDecimal bigDecimal = new BigDecimal(mValue);
        return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Shallow copy through Object.clone. All float and boolean fields are duplicated, but
     * parameterSet is the same array in both objects, so writes to its elements show in the
     * original. The class implements Cloneable, so the catch branch and its null result are not
     * reached for ShapeData.
     */
    @Override
    public Object clone() {
        ShapeData o = null;
        try {
            o = (ShapeData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /** The face shaper track's parameter set as the project holds it (null when none was read). */
    private float[] parameterSet;

    /**
     * Returns the held array itself, so changes to its elements alter this object's state.
     */
    public float[] getParameterSet() {
        return parameterSet;
    }

    /**
     * Keeps the passed reference without copying; null is stored as is.
     */
    public void setParameterSet(float[] parameterSet) {
        this.parameterSet = parameterSet;
    }
}
