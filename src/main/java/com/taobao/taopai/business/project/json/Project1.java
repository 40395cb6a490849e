package com.taobao.taopai.business.project.json;

import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.v1.Track;

/**
 * A project as a draft keeps it in project1.json: the canvas size, the duration in seconds, the
 * metadata, the video segments copied into the draft folder and the root track.
 */
public class Project1 {
    public int width;
    public int height;
    public float duration;
    public Metadata metadata;
    public Segment1[] videoList;
    public Track rootTrack;
}
