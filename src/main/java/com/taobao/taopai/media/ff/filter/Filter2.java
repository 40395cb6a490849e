package com.taobao.taopai.media.ff.filter;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;

import java.util.ArrayList;

/**
 * Deserialization chooses the subclass from the name field, and only the two listed subclasses are
 * registered.
 */
@JSONType(
        typeKey = "name"
        , seeAlso = {
        ABufferFilter.class
        , ABufferSinkFilter.class
}
)
public abstract class Filter2 {

    // The filter name written into the graph description, and also the JSON type key.
    public final String name;

    // Let descendants set any label
    public String label;

    /**
     * Position of this filter in the graph.
     */
    public int index;

    /**
     * Connected outputs.
     */
    final ArrayList<Filter2> outputs = new ArrayList<>();

    /**
     * Connected inputs, keeping the graph bi-directional.
     */
    final ArrayList<Filter2> inputs = new ArrayList<>();

    public Filter2(String name) {
        this.name = name;
    }

    public final void addOutput(Filter2 filter) {
        outputs.add(filter);
    }

    public final void addInput(Filter2 filter) {
        inputs.add(filter);
    }

    // Null means the filter has no arguments, and describe then writes nothing after the equals
    // sign.
    @Nullable
    Object[] buildArgs() {
        return null;
    }

}
