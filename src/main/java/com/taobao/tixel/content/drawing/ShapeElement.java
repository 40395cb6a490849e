/*
 * Adds fill, stroke and stroke width to shape elements. Each color setter copies the variable's
 * current color into the target as a solid color and remembers the variable's named form.
 * acceptVariableVisitor later reports that variable with the same property id the setter wrote, so
 * a visitor can update the same target property.
 */
package com.taobao.tixel.content.drawing;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.impl.PropertyConverter;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;
import com.taobao.tixel.dom.nle.impl.canvas.DefaultSolidColor;
import com.taobao.tixel.dom.variable.ColorVariable;
import com.taobao.tixel.dom.variable.Variable;

@JSONType(
    typeKey = DrawingElement.TYPE_KEY
)
public abstract class ShapeElement<T extends AbstractShape> extends DrawingElement<T> {

    /**
     * Filled only by the setters below; when null, the visitor is not told about that color.
     */
    private ColorVariable fillColorVariable;
    private ColorVariable strokeColorVariable;

    protected ShapeElement(@NonNull T target) {
        super(target);
    }

    // region fill and stroke
    public String getFill() {
        return PropertyConverter.toHexString(PropertyConverter.colorOf(target.getFillPaint()));
    }

    public void setFill(ColorVariable value) {
        // A null value leaves the target's fill paint unchanged; the remembered variable is still
        // replaced by whatever getNamed returns.
        if (null != value) {
            int argb = value.getColor();
            target.setObjectProperty(2, new DefaultSolidColor(argb));
        }
        this.fillColorVariable = Variable.getNamed(value);
    }

    public String getStroke() {
        return PropertyConverter.toHexString(PropertyConverter.colorOf(target.getStrokePaint()));
    }

    /**
     * Same steps as setFill, but for the stroke paint, with its own property id.
     */
    public void setStroke(ColorVariable value) {
        if (null != value) {
            int argb = value.getColor();
            target.setObjectProperty(1, new DefaultSolidColor(argb));
        }
        this.strokeColorVariable = Variable.getNamed(value);
    }
    // endregion

    // region stroke attributes
    public float getStrokeWidth() {
        return target.getStrokeWidth();
    }

    public void setStrokeWidth(float strokeWidth) {
        target.setFloatProperty(4, strokeWidth);
    }
    // endregion

    @Override public void acceptVariableVisitor(VariableVisitor visitor) {
        if (null != fillColorVariable) {
            visitor.visitColorVariable(target, 2, fillColorVariable);
        }
        if (null != strokeColorVariable) {
            visitor.visitColorVariable(target, 1, strokeColorVariable);
        }
    }
}
