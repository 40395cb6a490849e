package com.taobao.taopai.business.project.json;

/**
 * One video of a draft: its file, relative to the draft folder, and its times in seconds.
 */
public class Segment1 {
    public String path;
    public float duration;
    public float startTime;
    public float inPoint;
    public float outPoint;
}
