/*
 * Skin beautifier track holding an array of float parameters, 9 by default, serialized with type
 * name "beauty".
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.SkinBeautifierTrack;

@JSONType(typeName = DefaultSkinBeautifierTrack.TYPE_NAME,
		serialzeFeatures = {
				SerializerFeature.WriteClassName
		}
)
public class DefaultSkinBeautifierTrack extends AbstractTrack implements SkinBeautifierTrack {
	static final String TYPE_NAME = "beauty";
	/**
	 * 对应所有的美肤参数
	 */
	private float[] parameterSet = new float[9];

	@Override
	public float[] getParameterSet() {
		return this.parameterSet;
	}

	// Indexes at or past the current length read as 0, and setAttribute ignores them.
	@Override
	public float getAttribute(int index) {
		if (index >= parameterSet.length)
			return 0F;

		return parameterSet[index];
	}

	@Override
	public void setAttribute(int index, float value) {
		if (index >= parameterSet.length) {
			return;
		}

		parameterSet[index] = value;
	}

	// Replaces the array with a copy of the input, so its length follows the input: a 12-value
	// input gives 12 slots. Null keeps the current array.
	@Override
	public void setParameterSet(float[] value) {
		if (null != value) {
			this.parameterSet = new float[value.length];
			System.arraycopy(value, 0, parameterSet, 0, value.length);
		}
	}
}
