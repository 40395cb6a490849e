/*
 * Lookup-table filter model parsed under "gl-table-filter". getResourceId yields the name from its
 * property, or null when there is none. accept dispatches to the visitor's overload for this
 * class.
 */
package com.taobao.taopai.business.template.mlt;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 滤镜filter视图model
 */
@JSONType(typeName = MLTGLTableFilterElement.TYPE)
public class MLTGLTableFilterElement extends MLTFilter {

    public static final String TYPE = "gl-table-filter";
    /**
     * Declared separately from the inherited MLTFilter.property. The base class's track accessors
     * use the inherited field, and getResourceId uses this one.
     */
    public Property property;

    @Override
    public void accept(MLTFilterVisitor visitor)
    {
        visitor.visit(this);
    }

    @Override
    protected Property newProperty()
    {
        return new Property();
    }

    public String getResourceId()
    {
        return (null != this.property) ? this.property.name : null;
    }

    @Keep
    public static class Property extends MLTFilter.Property
    {
        public String name;
    }
}
