/*
 * Holds one audio track's state as plain fields behind the AudioTrack interface. Fastjson writes
 * the type name "audio" into each object, so reading the JSON back rebuilds this class.
 */
package com.taobao.tixel.dom.nle.impl;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.TimeEdit;

/**
 * An audio clip of the document (music, dubbing): its file, volume, mute flag and the time edit
 * that picks the part of the file played.
 */
@JSONType(typeName = DefaultAudioTrack.TYPE_NAME, serialzeFeatures = {SerializerFeature.WriteClassName})
public class DefaultAudioTrack extends AbstractTrack implements AudioTrack {
    // WriteClassName writes this as the @type value. Documents already saved under this name no
    // longer map back to this class if it changes.
    static final String TYPE_NAME = "audio";

    private String path;

    private boolean mute;

    // Starts at full level, so a track whose JSON has no volume field stays at 1.0 instead of 0
    // and remains audible.
    private float volume = 1.0f;

    private TimeEdit timeEdit;

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public void setMute(boolean isMute) {
        this.mute = isMute;
    }

    @Override
    @Nullable
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    // Null is allowed and means no time edit is set; getTimeEdit then returns null.
    @Override
    public void setTimeEdit(@Nullable TimeEdit value) {
        this.timeEdit = value;
    }

    @Override
    @Nullable
    public TimeEdit getTimeEdit() {
        return timeEdit;
    }
}
