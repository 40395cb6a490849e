/*
 * Face shaping track holding a fixed set of 22 float parameters, serialized with type name "face".
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.FaceShaperTrack;

@JSONType(typeName = DefaultFaceShaperTrack.TYPE_NAME,
		serialzeFeatures = {
				SerializerFeature.WriteClassName
		}
)
public class DefaultFaceShaperTrack extends AbstractTrack implements FaceShaperTrack {
	static final String TYPE_NAME = "face";
	private final float[] parameterSet = new float[22];

	// Returns the live array, so writes into it change the track.
	@Override
	public float[] getParameterSet() {
		return this.parameterSet;
	}

	// Indexes at or past 22 read as 0 instead of throwing.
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

	// Copies at most 22 values: a 30-value input fills all slots, while a 5-value input overwrites
	// slots 0 to 4 and keeps the rest. Null changes nothing.
	@Override
	public void setParameterSet(float[] value) {
		if (null != value) {
			int size = Math.min(parameterSet.length, value.length);
			System.arraycopy(value, 0, parameterSet, 0, size);
		}
	}
}
