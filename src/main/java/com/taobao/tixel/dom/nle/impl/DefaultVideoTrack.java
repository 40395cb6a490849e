/*
 * Keeps a video track's state as plain fields behind VideoTrack. Fastjson writes the type name
 * "video" into each object so reading the JSON back rebuilds this class. Path and originalPath are
 * set independently; nothing here links or checks them.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.VideoTrack;

/**
 * A video clip of the document: the file it plays (and the file it was made from), its volume and
 * mute flag, and the size and fit of its content.
 */
@JSONType(typeName = DefaultVideoTrack.TYPE_NAME, serialzeFeatures = {SerializerFeature.WriteClassName})
public class DefaultVideoTrack extends AbstractTrack implements VideoTrack {
    // Must match the name in saved documents for them to load back as this class.
    static final String TYPE_NAME = "video";

    private String path;

    private String originalPath;

    private boolean mute;

    // Defaults to full level, so a track with no volume in its JSON is not silent.
    private float volume = 1.0f;

    // The content size is 0 until set. Its setters and setObjectFit are not on the VideoTrack
    // interface, so callers need this class to change them.
    private int contentWidth;

    private int contentHeight;

    // Stored as a bare int code; this class gives its values no meaning and does no range check.
    private int objectFit;

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public void setMute(boolean isMute) {
        this.mute = isMute;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getOriginalPath() {
        return originalPath;
    }

    @Override
    public void setOriginalPath(String path) {
        this.originalPath = path;
    }

    @Override
    public int getContentWidth() {
        return contentWidth;
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    @Override
    public int getContentHeight() {
        return contentHeight;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public int getObjectFit() {
        return objectFit;
    }

    public void setObjectFit(int objectFit) {
        this.objectFit = objectFit;
    }
}
