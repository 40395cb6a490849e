/*
 * Base for 2D drawings in a content tree: position with units, size, anchor, rotation, scale,
 * alpha, an optional mask and keyframe animations. Values arrive two ways: through fastjson
 * setters named by JSON field when a document is parsed, and through numeric-id property setters,
 * which claim their own ids and pass the rest to the parent element. The type key and seeAlso list
 * let fastjson pick the concrete subclass on read. The kind fixed at construction lets visitors
 * pick the subclass without instanceof.
 */
package com.taobao.tixel.dom.impl.graphics;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.content.drawing.Animation;
import com.taobao.tixel.dom.Reference2;
import com.taobao.tixel.dom.shape.DomElement;
import com.taobao.tixel.dom.impl.AbstractElement;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;
import com.taobao.tixel.dom.value.UnitFloat;

@JSONType(
        typeKey = AbstractDrawing2D.TYPE_KEY,
        seeAlso = {
                AbstractShape.class,
                DefaultDrawingGroup2D.class,
        },
        serialzeFeatures = {SerializerFeature.WriteClassName}
)
public abstract class AbstractDrawing2D extends AbstractElement implements DomElement, Reference2<AbstractDrawing2D> {
    public static final String TYPE_KEY = "type";

    // x, y ,width, height
    private float x;
    // Unit code for x, set only through setUnitFloatProperty and read back by getProperty; plain
    // float or JSON writes of x leave it unchanged.
    private int xUnit;

    private float y;
    private int yUnit;

    private float anchorPointX = 0;
    private float anchorPointY = 0;

    private float width;
    private float height;

    private float rotation = 0;
    private float scale;
    private float alpha = 1;

    // Points at another drawing used as a mask; because a drawing is a reference to itself,
    // setMask can store one directly.
    private Reference2<? extends AbstractDrawing2D> mask;

    private Animation[] animation;

    // Each subclass passes its kind constant; DrawingVisitor.dispatch maps 1 to group and 2 to 6
    // to text, path, rectangle, circle and line.
    protected AbstractDrawing2D(int kind) {
        this.kind = kind;
    }

    @JSONField(serialize = false)
    public final int kind;

    @Override
    @JSONField(serialize = false)
    public AbstractDrawing2D get() {
        return this;
    }

    // Copies kind, geometry, transform and alpha; the animation array reference is shared with
    // other, so changing one of its elements shows in both.
    protected AbstractDrawing2D(AbstractDrawing2D other) {
        this.kind = other.kind;

        this.x = other.x;
        this.xUnit = other.xUnit;

        this.y = other.y;
        this.yUnit = other.yUnit;

        this.anchorPointX = other.anchorPointX;
        this.anchorPointY = other.anchorPointY;

        this.width = other.width;
        this.height = other.height;

        this.rotation = other.rotation;
        this.scale = other.scale;
        this.alpha = other.alpha;

        this.animation = other.animation;
    }


    @Override
    public final float getWidth() {
        return width;
    }

    @Override
    public final float getHeight() {
        return height;
    }

    public final float getRotation() {
        return rotation;
    }

    public final float getAlpha() {
        return alpha;
    }

    public final float getScale() {
        return scale;
    }

    @Override
    public final float getX() {
        return x;
    }

    @Override
    public final float getY() {
        return y;
    }

    public float getAnchorPointX() {
        return anchorPointX;
    }

    public float getAnchorPointY() {
        return anchorPointY;
    }

    public Reference2<? extends AbstractDrawing2D> getMask() {
        return mask;
    }

    @Nullable
    @JSONField(name = "animation")
    public Animation[] getAnimation() {
        return animation;
    }

    @Override
    public boolean setObjectProperty(int idl, Object object) {
        switch (idl) {
            // mask
            case 19:
                this.mask = (Reference2<? extends AbstractDrawing2D>) object;
                return true;
            default:
                return super.setObjectProperty(idl, object);
        }
    }

    @Override
    public boolean setFloatProperty(int idl, float value) {
        switch (idl) {
            case 6:
                x = value;
                return true;
            case 7:
                y = value;
                return true;
            case 8:
                width = value;
                return true;
            case 9:
                height = value;
                return true;
            case 21:
                alpha = value;
                return true;
            case 35:
                anchorPointX = value;
                return true;
            case 36:
                anchorPointY = value;
                return true;
            default:
                return super.setFloatProperty(idl, value);
        }
    }

    @Override
    public boolean setUnitFloatProperty(int idl, float value, int unit) {
        switch (idl) {
            case 6:
                x = value;
                xUnit = unit;
                return true;
            case 7:
                y = value;
                yUnit = unit;
                return true;
            default:
                return super.setUnitFloatProperty(idl, value, unit);
        }
    }

    @Override
    public boolean getProperty(int idl, UnitFloat value) {
        switch (idl) {
            case 6:
                value.value = x;
                value.type = xUnit;
                return true;
            case 7:
                value.value = y;
                value.type = yUnit;
                return true;
            default:
                return super.getProperty(idl, value);
        }
    }

    // Stores nothing; the kind fixed by the constructor stands whatever string is given.
    public final void setType(String type) {
    }

    @JSONField(name = "x")
    public final void setX(float x) {
        this.x = x;
    }

    @JSONField(name = "y")
    public final void setY(float y) {
        this.y = y;
    }

    @JSONField(name = "width")
    public void setWidth(float width) {
        this.width = width;
    }

    @JSONField(name = "height")
    public void setHeight(float height) {
        this.height = height;
    }

    @JSONField(name = "scale")
    public final void setScale(float scale) {
        this.scale = scale;
    }

    @JSONField(name = "rotation")
    public final void setRotation(float rotation) {
        this.rotation = rotation;
    }


    @JSONField(name = "animation")
    public void setAnimation(@Nullable Animation[] animation) {
        this.animation = animation;
    }

    @JSONField(name = "alpha")
    public final void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @JSONField(name = "mask")
    public void setMask(AbstractDrawing2D mask) {
        this.mask = mask;
    }
}
