/*
 * Track element that exposes an integer blur radius and an integer object-fit value.
 */
package com.taobao.tixel.dom.fx;

import com.taobao.tixel.dom.nle.Track;

public interface SideBlurEffectElement extends Track {
    int getBlurRadius();

    int getObjectFit();
}
