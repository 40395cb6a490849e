/*
 * Serializable set of face-shaping strengths, with one public float per feature plus an oval-eye
 * flag. init fills in default values. The index-based get and set methods reach eleven of the
 * floats through a shared integer code, and reads through the code are rounded to one decimal.
 * Fields outside that code table (smile, mouthHeight, noseHeight, cheekBones, isOvalEye) are
 * reached only directly or through their getters.
 */
package com.taobao.android.alimedia.item;

import java.io.Serializable;
import java.math.BigDecimal;

@Deprecated
public class AMShapeData implements Serializable {
    public float forehead;
    public float canthus;
    public float eysSpan;
    public float noseWing;
    public float noseHeight;
    public float mouth;
    public float smile;
    public float mouthHeight;
    public float bigEye;
    public float littleFace;
    public float shavedFace;
    public float thinFace;
    public float cheekBones;
    public float chin;
    public float shrinkNose;
    public boolean isOvalEye;

    public AMShapeData() {

    }

    /**
     * Until this runs every field is zero or false. It turns on the oval-eye flag and assigns
     * every float, seven of them to 50 and the rest to the individual values below.
     */
    public void init() {
        this.isOvalEye				= true;//椭圆大眼
        this.bigEye					= 12f;//大眼
        this.cheekBones				= 17f;//瘦颧骨
        this.forehead				= 50f;//额头
        this.shrinkNose			= 13f;//瘦鼻
        this.mouth					= 61f;//嘴唇
        this.smile			= 0f;//微笑
        this.chin					= 50f;//下巴
        this.shavedFace			= 27f;//瘦脸
        this.thinFace				= 23f;//瘦下颌
        this.littleFace			= 11f;//小脸

        this.canthus				= 50f;//开眼角
        this.eysSpan				= 50f;//眼距
        this.mouthHeight		    = 50f;//嘴唇高度
        this.noseWing				= 50f;//鼻翼
        this.noseHeight			= 50f;//鼻翼高度
    }


    /**
     * Reads the field named by the code table shared with setAMValueByIndex, then rounds it to one
     * decimal place. A null object or a code outside the table, such as 5 or 7, gives 0.
     */
    public static float getAMValueByIndex(AMShapeData amShapeData, int beautyType) {
        float result = 0;
        if(amShapeData != null) {
            switch (beautyType) {
                case 1:
                    result = amShapeData.shavedFace;
                    break;
                case 2:
                    result = amShapeData.thinFace;
                    break;
                case 3:
                    result = amShapeData.littleFace;
                    break;
                case 4:
                    result = amShapeData.chin;
                    break;
                case 6:
                    result = amShapeData.forehead;
                    break;
                case 18:
                    result = amShapeData.mouth;
                    break;
                case 14:
                    result = amShapeData.shrinkNose;
                    break;
                case 15:
                    result = amShapeData.noseWing;
                    break;
                case 8:
                    result = amShapeData.bigEye;
                    break;
                case 9:
                    result = amShapeData.canthus;
                    break;
                case 10:
                    result = amShapeData.eysSpan;
                    break;
                default:
                    break;
            }

            // The float is widened to double and rescaled with rounding mode 4 (half-up), so
            // 17.26f becomes 17.3 and 12.04f becomes 12.0. The result is narrowed back to a float,
            // so it is the nearest float to that decimal.
            BigDecimal bd = new BigDecimal((double) result);
            bd = bd.setScale(1, 4);
            result = bd.floatValue();
        }
        return result;
    }

    /**
     * Writes the field for the same codes that getAMValueByIndex reads; any other code leaves the
     * object unchanged. Values are stored as given, with no rounding or range check.
     */
    public void setAMValueByIndex(float value, int index) {
        switch (index) {
            case 1:
                this.shavedFace = value;
                break;
            case 2:
                this.thinFace = value;
                break;
            case 3:
                this.littleFace = value;
                break;
            case 4:
                this.chin = value;
                break;
            case 6:
                this.forehead = value;
                break;
            case 18:
                this.mouth = value;
                break;
            case 14:
                this.shrinkNose = value;
                break;
            case 15:
                this.noseWing = value;
                break;
            case 8:
                this.bigEye = value;
                break;
            case 9:
                this.canthus = value;
                break;
            case 10:
                this.eysSpan = value;
                break;
            default:
                break;
        }
    }

    /**
     * Reports false in every case, whatever the fields hold.
     */
    public boolean isShrinkNoseTwoWay() {
        return false;
    }

    public boolean isOvalEye() {
        return isOvalEye;
    }

    public float getBigEye() {
        return bigEye;
    }

    public float getShrinkNose() {
        return shrinkNose;
    }

    public float getMouth() {
        return mouth;
    }

    public float getSmile() {
        return smile;
    }

    public float getChin() {
        return chin;
    }

    public float getThinFace() {
        return thinFace;
    }

    public float getShaveFace() {
        return shavedFace;
    }

    public float getLittleFace() {
        return littleFace;
    }

    public float getMouthHeight() {
        return mouthHeight;
    }

    public float getForehead() {
        return forehead;
    }

    public float getCanthus() {
        return canthus;
    }

    public float getEysSpan() {
        return eysSpan;
    }

    public float getNoseWing() {
        return noseWing;
    }

    public float getNoseHeight() {
        return noseHeight;
    }

    public float getCheekBones() {
        return cheekBones;
    }


}
