/*
 * Holds one animation track read from JSON: a property key, parallel arrays of times and values,
 * and a timing function that is linear unless the JSON sets one.
 */
package com.taobao.tixel.content.drawing;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.dom.animation.LinearTimingFunction;
import com.taobao.tixel.dom.animation.TimingFunction;

import java.io.Serializable;

public class Animation implements Serializable {
    @JSONField(name = "key")
    @NonNull
    public String key;

    @JSONField(name = "time")
    @NonNull
    public float[] time;

    @JSONField(name = "value")
    @NonNull
    public float[] value;

    /**
     * Defaults to linear, so a track whose JSON has no "type" entry still has a timing function
     * and the getter never returns null.
     */
    private TimingFunction timingFunction = LinearTimingFunction.LINEAR;

    /**
     * The JSON "type" entry is deserialized into a TimingFunction and passed through this setter.
     */
    @JSONField(name = "type")
    public void setTimingFunction(@NonNull TimingFunction timingFunction) {
        this.timingFunction = timingFunction;
    }

    @NonNull
    public TimingFunction getTimingFunction() {
        return this.timingFunction;
    }
}
