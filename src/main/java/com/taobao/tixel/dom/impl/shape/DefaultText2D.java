/*
 * A text shape holding text content plus font and layout attributes, serialized by fastjson as
 * "text". Values arrive through fastjson-named setters or through the generic setObjectProperty,
 * setIntegerProperty and setFloatProperty. Each generic setter handles its own ids and passes any
 * other id to AbstractShape. Neither path leaves fontFamily null: a null input becomes a shared
 * empty array.
 */
package com.taobao.tixel.dom.impl.shape;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.text2.DomTextNode;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;
import com.taobao.tixel.dom.text.FontStyle;
import com.taobao.tixel.dom.text.TextTransform;

@JSONType(serialzeFeatures = {SerializerFeature.WriteClassName}, typeName = DefaultText2D.TYPE)
public class DefaultText2D extends AbstractShape implements DomTextNode {
    public static final String TYPE = "text";

    // Shared zero-length array used wherever fontFamily would otherwise be null, so readers can
    // iterate it without a null check.
    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    private String textContent;

    // Stays 400 until changed through setFontWeight or property id 22.
    private int fontWeight = 400;

    private float fontSize;

    private String[] fontFamily = EMPTY_STRING_ARRAY;

    // Defaults for a new node: normal style, not editable, centered alignment and no text
    // transform.
    private FontStyle fontStyle = FontStyle.normal;

    private boolean editable = false;

    private Paint.Align textAlign = Paint.Align.CENTER;

    private TextTransform textTransform = TextTransform.NONE;

    public DefaultText2D() {
        super(2);
    }

    // Copies every field; the fontFamily array itself is shared with the source rather than
    // duplicated, so changing its elements affects both nodes.
    public DefaultText2D(DefaultText2D other) {
        super(other);
        this.textContent = other.textContent;
        this.fontWeight = other.fontWeight;
        this.fontSize = other.fontSize;
        this.fontFamily = other.fontFamily;
        this.fontStyle = other.fontStyle;
        this.editable = other.editable;
        this.textAlign = other.textAlign;
        this.textTransform = other.textTransform;
    }

    @Override
    public final String getTextContent() {
        return textContent;
    }

    public final int getFontWeight() {
        return fontWeight;
    }

    @Override
    public float getFontSize() {
        return fontSize;
    }

    public final String[] getFontFamily() {
        return fontFamily;
    }

    public FontStyle getFontStyle() {
        return fontStyle;
    }

    public boolean editable() {
        return editable;
    }

    @Override
    @NonNull
    public final Paint.Align getTextAlign() {
        return textAlign;
    }

    @NonNull
    public TextTransform getTextTransform() {
        return textTransform;
    }

    // Id 5 sets the text content, 26 the font family and 23 the alignment. Each value is cast to
    // the expected type, so a value of the wrong type throws ClassCastException.
    @Override
    public boolean setObjectProperty(int propertyId, @Nullable Object value) {
        switch (propertyId) {
            case 5:
                this.textContent = (String) value;
                break;
            case 26:
                // A null value is replaced by the empty array, matching setFontFamily.
                this.fontFamily = (String[]) (value != null ? (Object[])((String[])value) : EMPTY_STRING_ARRAY);
                break;
            case 23:
                this.textAlign = (Paint.Align) value;
                break;
            default:
                return super.setObjectProperty(propertyId, value);
        }
        return true;
    }

    // Only id 22, the font weight, is handled here; any other integer id is forwarded to
    // AbstractShape and its result returned.
    @Override
    public boolean setIntegerProperty(int propertyId, int value) {
        switch (propertyId) {
            case 22:
                this.fontWeight = value;
                break;
            default:
                return super.setIntegerProperty(propertyId, value);
        }
        return true;
    }

    // Only id 24, the font size, is handled here; other float ids are forwarded to AbstractShape.
    @Override
    public boolean setFloatProperty(int propertyId, float value) {
        switch (propertyId) {
            case 24:
                this.fontSize = value;
                break;
            default:
                return super.setFloatProperty(propertyId, value);
        }
        return true;
    }

    public final void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    @JSONField(name = "fontWeight")
    public final void setFontWeight(int fontWeight) {
        this.fontWeight = fontWeight;
    }

    @JSONField(name = "fontSize")
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    @JSONField(name = "fontFamily")
    public void setFontFamily(@Nullable String[] fontFamily) {
        this.fontFamily = fontFamily != null ? fontFamily : EMPTY_STRING_ARRAY;
    }

    @JSONField(name = "fontStyle")
    public void setFontStyle(@NonNull FontStyle fontStyle) {
        this.fontStyle = fontStyle;
    }

    @JSONField(name = "editable")
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @JSONField(name = "textAlign")
    public final void setTextAlign(@NonNull Paint.Align textAlign) {
        this.textAlign = textAlign;
    }

    @JSONField(name = "textTransform")
    public void setTextTransform(@NonNull TextTransform textTransform) {
        this.textTransform = textTransform;
    }
}
