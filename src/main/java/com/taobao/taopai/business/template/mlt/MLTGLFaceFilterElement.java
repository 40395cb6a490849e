/*
 * Sticker filter model parsed under "face-striker-filter". Its property names a resource, which
 * getResourceId returns, or null when the property is absent. accept hands the visitor this exact
 * class.
 */
package com.taobao.taopai.business.template.mlt;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 贴纸filter视图model
 */
@JSONType(typeName = MLTGLFaceFilterElement.TYPE)
public class MLTGLFaceFilterElement extends MLTFilter
{
    public static final String TYPE = "face-striker-filter";
    /**
     * This field hides MLTFilter.property. getResourceId reads this field, while setTrack and
     * getTrack in the base class work on the inherited one.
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
