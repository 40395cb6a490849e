/*
 * Holds the 2D layout state of a visual track (size, position, pivot and rotation) as plain
 * floats. It exposes them through getters, fastjson-named setters and a numeric property-id
 * setter. Both kinds of setter write the same fields, so a value set either way is read back by
 * the getters. Property ids this class does not handle are passed up to AbstractTrack.
 */
package com.taobao.tixel.dom.impl.nle;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.dom.nle.VisualTrack;
import com.taobao.tixel.dom.nle.impl.AbstractTrack;

public abstract class AbstractVisualTrack extends AbstractTrack implements VisualTrack {

    private float width;
    private float height;
    private float positionX;
    private float positionY;
    /**
     * VisualTrack declares the pivot getters with a 0 to 1 float range, but the setters here store
     * any value unchanged.
     */
    private float pivotX;
    private float pivotY;
    private float rotation;

    @Override
    public final float getWidth() {
        return this.width;
    }

    @JSONField(name = "width")
    public final void setWidth(float width) {
        this.width = width;
    }

    @Override
    public final float getHeight() {
        return this.height;
    }

    @JSONField(name = "height")
    public final void setHeight(float height) {
        this.height = height;
    }

    @Override
    public final float getPositionX() {
        return this.positionX;
    }

    @JSONField(name = "positionX")
    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    @Override
    public float getPositionY() {
        return this.positionY;
    }

    @JSONField(name = "positionY")
    public final void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    @Override
    public final float getPivotX() {
        return pivotX;
    }

    @JSONField(name = "pivotX")
    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    @Override
    public final float getPivotY() {
        return pivotY;
    }

    @JSONField(name = "pivotY")
    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    @Override
    public final float getRotation() {
        return rotation;
    }

    @JSONField(name = "rotation")
    public final void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Maps a numeric property id onto one of the seven fields and returns true; for example, id 30
     * writes positionX and id 32 writes rotation. Any other id is forwarded to
     * AbstractTrack.setFloatProperty and its result is returned, so subclasses can handle their
     * own ids first and then fall back to this method.
     */
    @Override
    public boolean setFloatProperty(int propertyId, float value) {
        switch (propertyId) {
            case 8:
                this.width = value;
                break;
            case 9:
                this.height = value;
                break;
            case 30:
                this.positionX = value;
                break;
            case 31:
                this.positionY = value;
                break;
            case 28:
                this.pivotX = value;
                break;
            case 29:
                this.pivotY = value;
                break;
            case 32:
                this.rotation = value;
                break;
            default:
                return super.setFloatProperty(propertyId, value);
        }
        return true;
    }
}
