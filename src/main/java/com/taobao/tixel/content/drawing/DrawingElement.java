/*
 * Base for template elements: each one wraps a target drawing node. Getters read the target's
 * named accessors and setters write through numeric property ids, so the element stores almost no
 * state of its own beyond a mask. JSON picks the concrete subclass from the "type" key and the
 * seeAlso list.
 */
package com.taobao.tixel.content.drawing;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.shape.DomElement;
import com.taobao.tixel.dom.impl.AbstractElement;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;

@JSONType(
    typeKey = DrawingElement.TYPE_KEY,
    seeAlso = {
        LineElement.class,
        CircleElement.class,
        ContainerElement.class,
        RectangleElement.class,
        TextElement.class
    }
)
public abstract class DrawingElement<T extends AbstractDrawing2D> extends AbstractElement {

    static final String TYPE_KEY = "type";

    // Kept so getMask can return the element wrapper, while the target only receives the mask's
    // drawing.
    private DrawingElement<?> mask;

    // Never reassigned; every property accessor reads or writes this node.
    protected final T target;

    protected DrawingElement(@NonNull T target) {
        this.target = target;
    }

    // region position
    public float getX() {
        return target.getX();
    }

    public void setX(float x) {
        target.setFloatProperty(6, x);
    }

    public float getY() {
        return target.getY();
    }

    public void setY(float y) {
        target.setFloatProperty(7, y);
    }
    // endregion

    // region dimension
    public float getWidth() {
        return target.getWidth();
    }

    public void setWidth(float width) {
        target.setFloatProperty(8, width);
    }

    public float getHeight() {
        return target.getHeight();
    }

    public void setHeight(float height) {
        target.setFloatProperty(9, height);
    }
    // endregion

    // region transform
    public float getAlpha() {
        return target.getAlpha();
    }

    public void setAlpha(float alpha) {
        target.setFloatProperty(21, alpha);
    }

    @JSONField(name = "anchorPoint")
    @Nullable
    public float[] getAnchorPoint() {
        float x = target.getAnchorPointX();
        float y = target.getAnchorPointY();
        // Returns null for the default (0, 0), so an unset anchor point reads as absent. For
        // example, (0, 0) gives null and (0, 5) gives [0, 5].
        if ((0 == x) && (0 == y)) {
            return null;
        }
        return new float[]{
            x, y,
        };
    }

    // Null resets both coordinates to 0, matching the getter's null. The array needs at least two
    // entries, or ArrayIndexOutOfBoundsException is thrown.
    @JSONField(name = "anchorPoint")
    public void setAnchorPoint(@Nullable float[] values) {
        float x = values != null ? values[0] : 0;
        float y = values != null ? values[1] : 0;
        target.setFloatProperty(35, x);
        target.setFloatProperty(36, y);
    }
    // endregion

    // region visual effects
    @Override
    public boolean setUnitFloatProperty(int propertyId, float value, int unit) {
        return target.setUnitFloatProperty(propertyId, value, unit);
    }

    // endregion

    // region mask
    public DrawingElement<? extends DomElement> getMask() {
        return mask;
    }

    public final void setMask(@NonNull DrawingElement mask) {
        // The mask must be non-null: the next line reads mask.target.
        this.mask = mask;
        this.target.setObjectProperty(19, mask.target);
    }

    // endregion

    @JSONField(name = "animation")
    public void setAnimation(Animation[] value) {
        target.setAnimation(value);
    }

    public abstract void acceptElementVisitor(ElementVisitor visitor);

    public abstract void acceptVariableVisitor(VariableVisitor visitor);


    // The type key is only used for polymorphic deserialization; setting it is ignored.
    public final void setType(String silent) {
    }
}
