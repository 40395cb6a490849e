/*
 * Holds three skin-beauty values and an enabled flag, written by index through setValueByIndex and
 * read through three named getters.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face;

import java.io.Serializable;

public class BeautyData implements Serializable {
    public float skinBeauty;
    public float whitenTeeth;
    public float skinType;
    public boolean isEnabled;

    public BeautyData() {

    }

    /**
     * Defaults are 50, 0 and 50; isEnabled is left as it is.
     */
    public void init() {
        this.skinBeauty = 50;
        this.skinType = 0;
        this.whitenTeeth = 50;
    }

    /**
     * Only indices 0, 15 and 16 are mapped; any other index changes nothing. Index 15 writes
     * skinType, the field that getSkinWhitening returns.
     */
    public void setValueByIndex(float value, int index) {
        switch (index) {
            case 0:
                this.skinBeauty = value;
                break;
            case 15:
                this.skinType = value;
                break;
            case 16:
                this.whitenTeeth = value;
                break;
        }
    }

    public float getSmoothSkin() {
        return skinBeauty;
    }

    public float getSkinWhitening() {
        return skinType;
    }

    public float getTeethWhitening() {
        return whitenTeeth;
    }
}
