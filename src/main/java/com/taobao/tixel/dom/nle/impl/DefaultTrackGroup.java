/*
 * Provides a track that also contains child tracks, with a mute flag and a volume. For JSON, the
 * children are exposed as a "tracks" list built from the node's own iteration, and setTracks feeds
 * a parsed list back through appendChild.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * WriteClassName together with typeName tags output as "track". DisableCircularReferenceDetect
 * makes fastjson write repeated objects in full instead of as $ref references.
 */
@JSONType(serialzeFeatures = {SerializerFeature.WriteClassName, SerializerFeature.DisableCircularReferenceDetect},
        typeName = DefaultTrackGroup.TYPE_NAME)
public class DefaultTrackGroup extends AbstractTrack implements TrackGroup {
    /**
     * <p>
     * This name will be used in serialization.
     * </p>
     * */
    static final String TYPE_NAME = "track";

    private boolean mute;
    // Starts at full volume 1.0. The setter stores any float without a range check.
    private float volume = 1.0f;


    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public boolean isMute() {
        return this.mute;
    }

    @Override
    public float getVolume() {
        return this.volume;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }


    @JSONField(name = "tracks")
    public List<AbstractTrack> getTracks() {
        // Creates a new list on every call, so editing it does not change the children. Each child
        // is cast, so a child that is not an AbstractTrack throws ClassCastException.
        final ArrayList<AbstractTrack> abstractTracks = new ArrayList<>();
        for (Node2 node2 : this) {
            abstractTracks.add((AbstractTrack) node2);
        }
        return abstractTracks;
    }

    // Passes each track to appendChild in list order and does not clear the current children
    // first. A null list does nothing.
    public void setTracks(List<AbstractTrack> tracks) {
        if (tracks != null) {
            for (AbstractTrack track : tracks) {
                appendChild(track);
            }
        }
    }

}
