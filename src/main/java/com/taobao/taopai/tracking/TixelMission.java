/*
 * Tracking contract for one editing mission: switching the face and compositor collectors on or
 * off, timing named functions from start to end, and committing plain named events with an
 * optional time.
 */
package com.taobao.taopai.tracking;

import java.util.Map;

public abstract class TixelMission {

    public abstract void setNeedFaceCollector(boolean flag);
    public abstract void setNeedCompositorCollector(boolean flag);

    public abstract void functionStart(String functionName);
    public abstract void functionEnd(String functionName);
    public abstract void functionEnd(String functionName, Map<String, Object> result);
    public abstract void functionEnd(String functionName, boolean actionSuccess,  Throwable exceptionThrown);

    public abstract void commit(String eventName);
    public abstract void commit(String eventName, String time);
}
