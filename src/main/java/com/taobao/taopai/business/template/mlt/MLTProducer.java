/*
 * Base for every node of the producer tree, with the listed subclasses available to fastjson. Each
 * producer has a uid, a non-null filter array that defaults to empty, and an optional attribute
 * set whose cover, tag, description and guide getters give null when attr is absent. Lookup by id
 * matches this node's uid, and containers use the varargs overload to search their children
 * depth-first as well.
 */
package com.taobao.taopai.business.template.mlt;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(seeAlso = {
        MLTPlaylistElement.class,
        MLTTractorElement.class,
        MLTBasicProducerElement.class,
        MLTPlaylistEntryElement.class,
        MLTBlankElement.class
})
public abstract class MLTProducer
{
    public static final MLTProducer[] EMPTY_ARRAY = new MLTProducer[0];

    public String uid;

    @NonNull
    public MLTFilter[] filter = MLTFilter.EMPTY_ARRAY;

    public MLTAttributeSet attr;

    public String getCover()
    {
        return this.attr == null ? null : this.attr.cover;
    }

    public String getTag()
    {
        return this.attr == null ? null : this.attr.tag;
    }

    public String getDescription()
    {
        return this.attr == null ? null : this.attr.desc;
    }

    public String getGuideImage()
    {
        return this.attr == null ? null : this.attr.guide;
    }

    // A null id throws here because equals is called on it. A null uid never matches.
    public MLTProducer getElementByID(String  id)
    {
        return id.equals(this.uid) ? this : null;
    }

    // Checks this node first, then each child in array order, each through its own override. If
    // children A and B both match, A's result is returned.
    protected MLTProducer getElementByID(String id, MLTProducer... producers)
    {
        if (id.equals(this.uid)) {
            return this;
        }
        for (MLTProducer producer : producers) {
            MLTProducer element = producer.getElementByID(id);
            if (null != element) {
                return element;
            }
        }
        return null;
    }
    public abstract void accept(MLTProducerVisitor visitor);
}
