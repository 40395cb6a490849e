/*
 * Holds the timing points of one native page load and serializes them as a JSON string with four
 * stages: onCreate, visible, usable and interactive. createdTime is the base for the visible,
 * usable and interactive times. Each duration is that time minus createdTime. Each stage end is
 * placed on the onCreatedSystemTime clock, and each stage after visible begins where the previous
 * stage ended.
 */
package com.taobao.monitor.impl.data.newvisible;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewVisibleData {
    /**
     * Fixed value written as "type" in every serialized record.
     */
    private final String type = "native";
    private String url = "NULL";
    private long onCreatedSystemTime = 0;
    private long createdTime = 0;
    private long visibleTime = 0;
    private long usableTime = 0;
    private long interactiveTime = 0;
    private String extend = "";

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setVisibleTime(long visibleTime) {
        this.visibleTime = visibleTime;
    }

    public void setUsableTime(long usableTime) {
        this.usableTime = usableTime;
    }

    public void setInteractiveTime(long interactiveTime) {
        this.interactiveTime = interactiveTime;
    }

    public void setOnCreatedSystemTime(long onCreatedSystemTime) {
        this.onCreatedSystemTime = onCreatedSystemTime;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            object.put("url", url);
            object.put("pageName", extend);
            JSONArray JsonArray = new JSONArray();

            JSONObject onCreate = new JSONObject();
            onCreate.put("stageName", "onCreate");
            onCreate.put("beginTime", onCreatedSystemTime);
            onCreate.put("createdTime", createdTime);
            // onCreate is reported as a zero-length stage: begin and end are both
            // onCreatedSystemTime.
            onCreate.put("endTime", onCreatedSystemTime);
            JsonArray.put(onCreate);

            JSONObject visible = new JSONObject();
            visible.put("stageName", "visible");
            visible.put("beginTime", onCreatedSystemTime);
            // Example: onCreatedSystemTime 1000, createdTime 50, visibleTime 250 gives
            // visibleDuration 200 and endTime 1200. An unset or non-positive visibleTime gives -1
            // for both values.
            visible.put("visibleDuration", visibleTime <= 0 ? -1 : (visibleTime - createdTime));
            visible.put("endTime",
                    visibleTime <= 0 ? -1 : (onCreatedSystemTime + visibleTime - createdTime));
            JsonArray.put(visible);

            JSONObject usable = new JSONObject();
            usable.put("stageName", "usable");
            // Usable begins at the visible end, so with the numbers above it begins at 1200. It is
            // -1 if visible was never recorded, even when usableTime is set.
            usable.put("beginTime", visibleTime <= 0 ? -1 : (onCreatedSystemTime + visibleTime - createdTime));
            usable.put("usableDuration", usableTime <= 0 ? -1 : (usableTime - createdTime));
            usable.put("endTime",
                    usableTime <= 0 ? -1 : (onCreatedSystemTime + usableTime - createdTime));
            JsonArray.put(usable);


            JSONObject interactive = new JSONObject();
            interactive.put("stageName", "interactive");
            // Interactive begins at the usable end, so it follows usableTime, not interactiveTime.
            interactive.put("beginTime", usableTime <= 0 ? -1 : (onCreatedSystemTime + usableTime - createdTime));
            interactive.put("interactiveDuration", interactiveTime <= 0 ? -1 : (interactiveTime - createdTime));
            interactive.put("endTime",
                    interactiveTime <= 0 ? -1 : (onCreatedSystemTime + interactiveTime - createdTime));
            JsonArray.put(interactive);


            object.put("stages", JsonArray);

        } catch (Exception e) {
        }

        // A JSON error is swallowed, so the string holds whatever keys were added before the
        // failure.
        return object.toString();
    }
}
