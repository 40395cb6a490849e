/*
 * Base for filter models, with the listed subclasses available to fastjson for deserialization.
 * Each filter has in and out points and a typed property. setTrack creates that property lazily
 * through the subclass's newProperty. getTrack reports -1 while no property exists, so -1 means no
 * track was assigned.
 */
package com.taobao.taopai.business.template.mlt;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(seeAlso = {
        MLTAnimationFilterElement.class,
        MLTOpenGLFilterElement.class,
        MLTGLFaceFilterElement.class
})
public abstract class MLTFilter<P extends MLTFilter.Property>
{
    public static final MLTFilter[] EMPTY_ARRAY = new MLTFilter[0];

    public float in;

    public float out;

    public void setTrack(int track){
        if(null == this.property)
        {
            this.property = newProperty();
        }
        this.property.track = track;
    }

    public int getTrack(){
        return (null != this.property) ? this.property.track : -1;
    }

    public P property;

    public abstract void accept(MLTFilterVisitor visitor);

    protected abstract P newProperty();

    public static class Property{
        public int track;
    }
}
