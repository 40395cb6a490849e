/*
 * Source time range that lets its extras write first, then puts sourceStartTime and sourceEndTime,
 * so these two keys override any same-named keys an extra wrote.
 */
package com.alibaba.marvel.param;

import android.support.annotation.Keep;

import java.util.Map;

@Keep
public class SourceTimeParam extends BaseParam {
    /**
     * 片段开始时间
     * KEY: sourceStartTime
     */
    public long sourceStartTimeUs;

    /**
     * 片段结束时间
     * KEY: sourceEndTime
     */
    public long sourceStopTimeUs;

    @Override
    public void toMap(Map<String, String> map) {
        super.toMap(map);
        map.put("sourceStartTime", Long.toString(sourceStartTimeUs));
        map.put("sourceEndTime", Long.toString(sourceStopTimeUs));
    }
}
