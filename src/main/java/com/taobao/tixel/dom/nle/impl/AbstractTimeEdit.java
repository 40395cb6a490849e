/*
 * Base for time edits read and written with fastjson, where the "type" key selects the registered
 * time-range subclass.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.v1.TimeEdit;

import java.io.Serializable;

@JSONType(seeAlso = DefaultTimeRangeTimeEdit.class,
        typeKey = AbstractTimeEdit.TYPE_KEY
)
public abstract class AbstractTimeEdit implements TimeEdit, Serializable {

	static final String TYPE_KEY = "type";

	protected abstract void setType(String type);
}
