/*
 * Exposes a visual track's view box as an x, y origin plus width and height.
 */
package com.taobao.tixel.dom.v1;

import com.taobao.tixel.dom.nle.VisualTrack;

public interface DrawingTrack extends VisualTrack {
    float getViewBoxHeight();

    float getViewBoxWidth();

    float getViewBoxX();

    float getViewBoxY();
}
