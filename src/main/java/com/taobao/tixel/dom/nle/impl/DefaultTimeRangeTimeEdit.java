/*
 * Time edit that holds a range start and end, serialized with type name "time-range" and picked
 * through the parent's "type" key.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.TimeRange;

@JSONType(typeName = DefaultTimeRangeTimeEdit.TYPE_NAME,
		serialzeFeatures = {
				SerializerFeature.WriteClassName,
		}
)
public class DefaultTimeRangeTimeEdit extends AbstractTimeEdit implements TimeRange {
	static final String TYPE_NAME = "time-range";

	private float rangeStart;

	private float rangeEnd;

	@Override
	public float getRangeStart() {
		return rangeStart;
	}

	@Override
	public void setRangeStart(float rangeStart) {
		this.rangeStart = rangeStart;
	}

	@Override
	public float getRangeEnd() {
		return rangeEnd;
	}

	// No check ties the end to the start, so an end before the start is stored as given.
	@Override
	public void setRangeEnd(float rangeEnd) {
		this.rangeEnd = rangeEnd;
	}

	// Discards the type value read during deserialization.
	@Override
	public void setType(String type) {
		// NoOp
	}
}
