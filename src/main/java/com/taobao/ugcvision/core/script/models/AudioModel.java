package com.taobao.ugcvision.core.script.models;

/** A sound of the script: its file, and where playback starts in it (milliseconds). */
public class AudioModel extends BaseModel {
    public String src;
    public long seekTime;
}
