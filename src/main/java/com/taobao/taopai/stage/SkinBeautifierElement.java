/*
 * Holds the skin-beautifier state used in rendering, whether it is on and its nine-float parameter
 * set, updated from a skin beautifier track.
 */
package com.taobao.taopai.stage;

import android.support.annotation.Nullable;

import com.taobao.tixel.dom.nle.impl.DefaultSkinBeautifierTrack;

public class SkinBeautifierElement extends JElement {

    public boolean enabled = true;
    public float[] beautyData = new float[9];

    public void setBeautyData(@Nullable DefaultSkinBeautifierTrack skinBeautifier) {
        if (null == skinBeautifier) {
            // A null track turns the effect off but leaves the last beautyData in place.
            this.enabled = false;
            return;
        }
        this.enabled = true;
        this.beautyData = skinBeautifier.getParameterSet();
    }
}
