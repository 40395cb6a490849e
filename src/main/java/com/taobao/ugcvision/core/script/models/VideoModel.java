package com.taobao.ugcvision.core.script.models;

/** A video of the script; muted when its sound is not played. */
public class VideoModel extends MediaModel {
    public boolean muted;

    public VideoModel() {
    }

    public VideoModel(float frameRate) {
        super(frameRate);
    }
}
