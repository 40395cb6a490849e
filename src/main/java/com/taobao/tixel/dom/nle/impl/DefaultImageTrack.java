/*
 * Image layer on a visual track, holding the image path, an original path, an optional crop
 * rectangle and an orientation, serialized with type name "image". The two-argument position and
 * size setters pass the value on to the parent's one-argument setters.
 */
package com.taobao.tixel.dom.nle.impl;

import android.graphics.RectF;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.impl.nle.AbstractVisualTrack;
import com.taobao.tixel.dom.v1.ImageTrack;

@JSONType(typeName = DefaultImageTrack.TYPE_NAME, serialzeFeatures = {
		SerializerFeature.WriteClassName,
})
public class DefaultImageTrack extends AbstractVisualTrack implements ImageTrack {
	static final String TYPE_NAME = "image";

	private String path;

	private String originalPath;

	private RectF cropRect;

	private int orientation = 0;

	// An orientation of 0 is left out of the JSON output.
	@Override
	@JSONField(serialzeFeatures = {SerializerFeature.NotWriteDefaultValue})
	public int getOrientation() {
		return orientation;
	}

	@Override
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	// Null when no crop has been set.
	@Override
	@Nullable
	public RectF getCropRect() {
		return cropRect;
	}

	@Override
	public void setCropRect(@Nullable RectF cropRect) {
		this.cropRect = cropRect;
	}

	// The unit type is ignored here and in the other type-taking setters, so the value is stored
	// as given.
	@Override
	public void setPositionX(float value, int type) {
		setPositionX(value);
	}

	@Override
	public void setPositionY(float value, int type) {
		setPositionY(value);
	}

	@Override
	public void setPosition(float positionX, float positionY, int type) {
		setPositionX(positionX);
		setPositionY(positionY);
	}

	@Override
	public void setWidth(float value, int type) {
		setWidth(value);
	}

	@Override
	public void setHeight(float value, int type) {
		setHeight(value);
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public String getOriginalPath() {
		return originalPath;
	}

	@Override
	public void setOriginalPath(String path) {
		this.originalPath = path;
	}
}
