/*
 * Text shape element tagged "text" in JSON. It adds the text content, font size, weight and
 * families, editability and alignment. Several setters take string forms that PropertyConverter
 * turns into typed values. Text content can be bound to a named variable, which
 * acceptVariableVisitor reports after the inherited fill and stroke variables.
 */
package com.taobao.tixel.content.drawing;

import android.graphics.Paint;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.impl.PropertyConverter;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;
import com.taobao.tixel.dom.variable.ObjectVariable;
import com.taobao.tixel.dom.variable.Variable;

import java.util.Locale;

@JSONType(typeName = TextElement.TYPE, serialzeFeatures = {SerializerFeature.WriteClassName})
public class TextElement extends ShapeElement<DefaultText2D> {

    static final String TYPE = "text";

    // Typed as Variable, so acceptVariableVisitor casts it back to ObjectVariable<String>.
    private Variable textContentVariable;

    public TextElement() {
        this(new DefaultText2D());
    }

    public TextElement(DefaultText2D target) {
        super(target);
    }

    // region text
    public String getValue() {
        return target.getTextContent();
    }

    // A null value keeps the current text; the stored variable is whatever getNamed returns for
    // it.
    public void setValue(@Nullable ObjectVariable<String> value) {
        if (null != value) {
            target.setObjectProperty(5, value.getValue());
        }
        this.textContentVariable = Variable.getNamed(value);
    }

    public float getFontSize() {
        return target.getFontSize();
    }

    public void setFontSize(float fontSize) {
        target.setFloatProperty(24, fontSize);
    }

    public int getFontWeight() {
        return target.getFontWeight();
    }

    // Takes a string but the getter returns the int that PropertyConverter.fontWeight produced, so
    // the two do not round-trip as the same type.
    public void setFontWeight(String fontWeight) {
        int fontWeightVal = PropertyConverter.fontWeight(fontWeight);
        target.setIntegerProperty(22, fontWeightVal);
    }

    public String[] getFontFamily() {
        String[] fontFamilys = target.getFontFamily();
        // An empty array is reported as null, the same as no families: {} gives null, while {"a"}
        // returns the array as is.
        return null != fontFamilys && 0 != fontFamilys.length ? fontFamilys : null;
    }

    public void setFontFamily(String[] fontFamily) {
        target.setFontFamily(fontFamily);
    }

    public void setEditable(boolean editable) {
        target.setEditable(editable);
    }

    public String getAlign() {
        // Lowercases the Paint.Align name with Locale.ROOT, so CENTER always becomes "center"
        // whatever the device locale.
        return this.target.getTextAlign().toString().toLowerCase(Locale.ROOT);
    }

    // Parses the string into a Paint.Align before storing it as an object property.
    public void setAlign(String alignString) {
        Paint.Align align = PropertyConverter.textAlign(alignString);
        target.setObjectProperty(23, align);
    }
    // endregion

    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitTextElement(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void acceptVariableVisitor(VariableVisitor visitor) {
        // Fill and stroke variables are reported first, then the text variable, under the same id
        // setValue writes.
        super.acceptVariableVisitor(visitor);
        if (null != textContentVariable) {
            visitor.visitStringVariable(target, 5, (ObjectVariable<String>) textContentVariable);
        }
    }
}
