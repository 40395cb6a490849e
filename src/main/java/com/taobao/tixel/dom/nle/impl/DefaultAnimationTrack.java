/*
 * Drawing track that also keeps a source URI and a resizable array of untyped parameters,
 * serialized with type name "animation".
 */
package com.taobao.tixel.dom.nle.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.nle.AnimationTrack;

import java.util.Arrays;

@JSONType(
		typeName = DefaultAnimationTrack.TYPE_NAME,
		serialzeFeatures = {
				SerializerFeature.WriteClassName,
		}
)
public class DefaultAnimationTrack extends DefaultDrawingTrack implements AnimationTrack {
	static final String TYPE_NAME = "animation";

	private String sourceUri;

	private final static Object[] EMPTY_PARAMETER_ARRAY = new Object[0];

	// Never null: a shared empty array stands for no parameters.
	@NonNull
	private Object[] parameterArray = EMPTY_PARAMETER_ARRAY;

	@Override
	public void setSourceUri(String sourceUri) {
		this.sourceUri = sourceUri;
	}

	@Override
	public String getSourceUri() {
		return sourceUri;
	}

	@Override
	public Object getParameter(int index) {
		return parameterArray[index];
	}

	@Override
	public void setParameter(int index, Object value) {
		parameterArray[index] = value;
	}

	// Copies into a new array only when the size changes: growing from 2 to 4 keeps both values
	// and adds two nulls, and shrinking drops the tail.
	@Override
	public void setParameterCount(int count) {
		if (parameterArray.length != count) {
			parameterArray = Arrays.copyOf(parameterArray, count);
		}
	}

	// Returns null when there are no parameters; otherwise returns the live array, not a copy.
	@Nullable
	public Object[] getParameters() {
		return parameterArray.length == 0 ? null : parameterArray;
	}

	// Null resets to the empty array; any other array is kept as given.
	public void setParameters(@Nullable Object[] data) {
		this.parameterArray = null != data ? data : EMPTY_PARAMETER_ARRAY;
	}
}
