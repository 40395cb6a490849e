/*
 * Serializable holder of two skin levels, set to 0.8 and 0.6 by init; getSmoothSkin reads
 * skinBeauty and getSkinWhitening reads grindingSkin.
 */
package com.taobao.android.alimedia.item;

import java.io.Serializable;

@Deprecated
public class AMBeautyData implements Serializable {
    public float skinBeauty;
    public float grindingSkin;

    public float getSmoothSkin() {
        return skinBeauty;
    }

    public float getSkinWhitening() {
        return grindingSkin;
    }

    public AMBeautyData() {
    }

    public void init() {
        this.skinBeauty	= 0.8f;
        this.grindingSkin= 0.6f;
    }

}
