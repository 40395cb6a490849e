/*
 * Beautifier settings taken from a skin beautifier track: nine parameters, zero by default, and an
 * enabled flag.
 */
package com.taobao.taopai.stage;

import android.support.annotation.Nullable;

import com.taobao.tixel.dom.nle.impl.DefaultSkinBeautifierTrack;

public class BeautifierParams extends ZeroTimeElement {
    public boolean enabled = true;
    public float[] parameters = new float[9];

    public void applyTrack(@Nullable DefaultSkinBeautifierTrack track) {
        // A null track only clears enabled and leaves the previous parameters in place.
        if (null == track) {
            enabled = false;
            return;
        }
        enabled = true;
        parameters = track.getParameterSet();
    }
}
