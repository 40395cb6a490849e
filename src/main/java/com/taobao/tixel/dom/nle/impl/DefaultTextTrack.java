/*
 * Text track holding a string, font size, color, typeface and the four edges of its box,
 * serialized with type name "text".
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.TextTrack;

/**
 * 字轨
 */
@JSONType(typeName = DefaultTextTrack.TYPE_NAME, serialzeFeatures = {SerializerFeature.WriteClassName})

public class DefaultTextTrack extends AbstractTrack implements TextTrack {
    static final String TYPE_NAME = "text";

    private String text;

    private float fontSize;

    private int textColor;

	// Each edge defaults to 0 until set.
	private float left;

	private float right;

	private float top;

	private float bottom;

	private int typeface;

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public int getTextColor() {
		return textColor;
	}

	@Override
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	@Override
	public float getFontSize() {
		return fontSize;
	}

	@Override
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	@Override
	public float getLeftValue() {
		return left;
	}

	// The unit type is ignored here and in the other edge setters; only the raw value is kept,
	// read back through the matching get...Value method.
	@Override
	public void setLeft(float left, int type) {
		this.left = left;
	}

	@Override
	public float getRightValue() {
		return right;
	}

	@Override
	public void setRight(float right, int type) {
		this.right = right;
	}

	@Override
	public float getTopValue() {
		return top;
	}

	@Override
	public void setTop(float top, int type) {
		this.top = top;
	}

	@Override
	public float getBottomValue() {
		return bottom;
	}

	@Override
	public void setBottom(float bottom, int type) {
		this.bottom = bottom;
	}

	@Override
	public int getTypeface() {
		return typeface;
	}

	// Stored as given, with no range check.
	@Override
	public void setTypeface(int typeface) {
		this.typeface = typeface;
	}

}
