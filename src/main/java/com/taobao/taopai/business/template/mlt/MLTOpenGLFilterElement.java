package com.taobao.taopai.business.template.mlt;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * The "gl-filter" filter of a template (MLTFilterUnion builds it from that type name); its
 * property names the resource.
 */
@Keep
@JSONType(typeName = MLTOpenGLFilterElement.TYPE)
public class MLTOpenGLFilterElement extends MLTFilter<MLTOpenGLFilterElement.Property>
{
    public static final String TYPE = "gl-filter";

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

    @Keep
    public static class Property extends MLTFilter.Property
    {
        public String name;
    }
}
