/*
 * Holds style state shared by 2D shapes: a fill paint, a stroke paint and a stroke width. These
 * can be set through the named JSON accessors or through the integer-keyed property setters, which
 * handle their own keys and pass all others to AbstractDrawing2D. The "type" key lets fastjson
 * pick one of the listed shape classes when reading.
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.impl.shape.DefaultCircle2D;
import com.taobao.tixel.dom.impl.shape.DefaultLine2D;
import com.taobao.tixel.dom.impl.shape.DefaultPathShape2D;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;
import com.taobao.tixel.dom.v1.paint.ShapeStyle;

@JSONType(typeKey = "type", seeAlso = {
        DefaultRectangle2D.class, DefaultCircle2D.class,
        DefaultText2D.class, DefaultLine2D.class, DefaultPathShape2D.class
})
public abstract class AbstractShape extends AbstractDrawing2D implements ShapeStyle {

    private AbstractPaint2D fillPaint;
    private AbstractPaint2D strokePaint;
    private float strokeWidth;

    protected AbstractShape(int type) {
        super(type);
    }

    // The copy points at the same paint objects as the source rather than duplicating them.
    protected AbstractShape(AbstractShape node) {
        super(node);
        this.fillPaint = node.fillPaint;
        this.strokePaint = node.strokePaint;
        this.strokeWidth = node.strokeWidth;
    }


    @Override
    @JSONField(name = "fillPaint")
    public AbstractPaint2D getFillPaint() {
        return fillPaint;
    }

    @Override
    @JSONField(name = "strokePaint")
    public AbstractPaint2D getStrokePaint() {
        return strokePaint;
    }

    @Override
    @JSONField(name = "strokeWidth")
    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public boolean setFloatProperty(int qualifiedName, float value) {
        switch (qualifiedName) {
            // Key 4 is the stroke width. Every other key goes to the superclass, so its float
            // properties keep working.
            case 4:
                strokeWidth = value;
                return true;
            default:
                return super.setFloatProperty(qualifiedName, value);
        }
    }

    // Key 2 sets the fill paint and key 1 sets the stroke paint, and null clears either one. Any
    // other non-null value that is not an AbstractPaint2D throws ClassCastException. Unknown keys
    // are passed to the superclass.
    @Override
    public boolean setObjectProperty(int name, @Nullable Object value) {
        switch (name) {
            case 2:
                this.fillPaint = (AbstractPaint2D) value;
                return true;
            case 1:
                this.strokePaint = (AbstractPaint2D) value;
                return true;
            default:
                return super.setObjectProperty(name, value);
        }
    }

    // JSON setter; it stores the value as given, including null.
    @JSONField(name = "strokePaint")
    public void setStrokePaint(@Nullable AbstractPaint2D strokePaint) {
        this.strokePaint = strokePaint;
    }

    @JSONField(name = "strokeWidth")
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @JSONField(name = "fillPaint")
    public void setFillPaint(@Nullable AbstractPaint2D fillPaint) {
        this.fillPaint = fillPaint;
    }

}
