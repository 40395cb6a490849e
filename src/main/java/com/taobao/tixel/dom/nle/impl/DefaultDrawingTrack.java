/*
 * Visual track whose children are 2D drawings and which carries a view box of x, y, width and
 * height. The view box is set either by numeric property ids or as a four-element "viewBox" array.
 * The drawings are read and written as a "tracks" list built from the node's children.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.impl.nle.AbstractVisualTrack;
import com.taobao.tixel.dom.v1.DrawingTrack;

import java.util.ArrayList;
import java.util.List;

@JSONType(
		typeName = DefaultDrawingTrack.TYPE_NAME,
		serialzeFeatures = {
				SerializerFeature.WriteClassName,
				SerializerFeature.DisableCircularReferenceDetect
		}
)
public class DefaultDrawingTrack extends AbstractVisualTrack implements DrawingTrack {
	static final String TYPE_NAME = "drawing";

	/**
	 * 左上角坐标
	 */
	private float viewBoxX;
	/**
	 * 左上角坐标
	 */
	private float viewBoxY;
	/**
	 * 视频宽
	 */
	private float viewBoxWidth;
	/**
	 * 视频高
	 */
	private float viewBoxHeight;

	@Override
	public float getViewBoxX() {
		return viewBoxX;
	}

	@Override
	@JSONField(deserialize = false)
	public float getViewBoxY() {
		return viewBoxY;
	}

	@Override
	@JSONField(deserialize = false)
	public float getViewBoxWidth() {
		return viewBoxWidth;
	}

	@Override
	@JSONField(deserialize = false)
	public float getViewBoxHeight() {
		return viewBoxHeight;
	}

	// Ids 11 to 14 set the view box x, y, width and height, in that order; other ids go to the
	// parent.
	@Override
	public boolean setFloatProperty(int property, float value) {
		switch (property) {
			case 11: {
				this.viewBoxX = value;
				break;
			}
			case 12: {
				this.viewBoxY = value;
				break;
			}
			case 13: {
				this.viewBoxWidth = value;
				break;
			}
			case 14: {
				this.viewBoxHeight = value;
				break;
			}
			default:
				return super.setFloatProperty(property, value);
		}
		return true;
	}

	// Builds a new list on each call; every child must be an AbstractDrawing2D or the cast throws.
	@JSONField(name = "tracks")
	public List<AbstractDrawing2D> getTracks() {
		final ArrayList<AbstractDrawing2D> list = new ArrayList<>();
		for (Node2 node : this) {
			list.add((AbstractDrawing2D) node);
		}
		return list;
	}

	// Appends each item after any existing children without clearing them; null adds nothing.
	@JSONField(name = "tracks")
	public void setTracks(AbstractDrawing2D[] items) {
		if (null != items) {
			for (AbstractDrawing2D item : items) {
				appendChild(item);
			}
		}
	}

	// Only a non-null array of exactly four values is applied, read as x, y, width and height; any
	// other length is ignored.
	@JSONField(name = "viewBox")
	public void setViewBox(float[] items) {
		if ((null != items) && (4 == items.length)) {
			this.viewBoxX = items[0];
			this.viewBoxY = items[1];
			this.viewBoxWidth = items[2];
			this.viewBoxHeight = items[3];
		}
	}

	@JSONField(name = "viewBox")
	public float[] getViewBox() {
		return new float[]{viewBoxX, viewBoxY, viewBoxWidth, viewBoxHeight};
	}

}
