/*
 * Holds the blur radius and object-fit settings of a side blur effect placed in a track, read
 * through getters and written through the numeric-id integer property setter.
 */
package com.taobao.tixel.dom.impl.fx;

import com.taobao.tixel.dom.fx.SideBlurEffectElement;
import com.taobao.tixel.dom.nle.impl.AbstractTrack;

public class DefaultSideBlurEffectElement extends AbstractTrack implements SideBlurEffectElement {
    private int mBlurRadius = 10;

    @Override
    public int getBlurRadius() {
        return mBlurRadius;
    }

    @Override
    public int getObjectFit() {
        return mObjectFit;
    }

    private int mObjectFit = 0;

    @Override
    public boolean setIntegerProperty(int idl, int value) {
        switch (idl) {
            // object fit
            case 37:
                mObjectFit = value;
                return true;
            // blur radius
            case 38:
                mBlurRadius = value;
                return true;
            default:
                return super.setFloatProperty(idl, value);
        }
    }

}
