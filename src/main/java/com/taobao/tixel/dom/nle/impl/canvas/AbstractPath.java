/*
 * Base for serializable paths; fastjson uses the "type" key to pick TimedPointPath2D. The type
 * setter stores nothing, and getObjectProperty returns null unless a subclass overrides it.
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.v1.paint.PropertySet;

import java.io.Serializable;

@JSONType(typeKey = AbstractPath.TYPE_KEY, seeAlso = {TimedPointPath2D.class})
public abstract class AbstractPath implements PropertySet, Serializable {
    protected static final String TYPE_KEY = "type";

    public final void setType(String type) {
        // NOP
    }

    @Override
    public <T> T getObjectProperty(int name) {
        return null;
    }

}
