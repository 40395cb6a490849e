/*
 * Filter model deserialized under the type name "animation-filter". Its property carries an
 * animation name and a parameter map, and both getters return null until a property exists. accept
 * hands the visitor this exact class.
 */
package com.taobao.taopai.business.template.mlt;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;

import java.util.Map;

@Keep
@JSONType(typeName = MLTAnimationFilterElement.TYPE)
public class MLTAnimationFilterElement extends MLTFilter<MLTAnimationFilterElement.Property>
{
    public static final MLTAnimationFilterElement[] EMPTY_ARRAY = new MLTAnimationFilterElement[0];

    public static final String TYPE = "animation-filter";

    @Nullable
    public String getAnimationID()
    {
        return (null != this.property) ? this.property.name : null;
    }

    @Nullable
    public Map<String, Object> getParameters()
    {
        return (null != this.property) ? this.property.params : null;
    }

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

        public Map<String, Object> params;
    }
}
