package com.taobao.ugcvision.core.script.models;

/** A named mark on a layer's timeline: its comment, start and length in milliseconds. */
public class MarkerModel {
    public String comment;
    public long startTime;
    public long duration;

    public MarkerModel(String comment, long startTime, long duration) {
        this.comment = comment;
        this.startTime = startTime;
        this.duration = duration;
    }
}
