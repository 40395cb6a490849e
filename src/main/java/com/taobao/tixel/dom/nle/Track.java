package com.taobao.tixel.dom.nle;

import android.support.annotation.Nullable;

import com.taobao.tixel.dom.DomRootElement;
import com.taobao.tixel.dom.Metadata;

import java.io.Serializable;
import java.util.Map;

public interface Track extends DomRootElement, Serializable {

    /**
     * Mask with all bits set.
     */
    int SHARD_MASK_ALL = -1;


    @Nullable
    String getName();

    void setName(@Nullable String name);

    /**
     * May be null, as can the name and the extras.
     */
    @Nullable
    Metadata<? extends Track> getMetadata();

    void setMetadata(@Nullable Metadata<? extends Track> meta);

    @Nullable
    Map<String, String> getExtras();

    void setExtras(@Nullable Map<String, String> extras);

    /**
     * Returns the start point of this object in the time line
     *
     * @return start displaying time
     */
     float getStartTime();

    /**
     * Set the start time on the time line for this object
     *
     * @param startTime start displaying time
     */
     void setStartTime(float startTime);

    /**
     * Sets the in point of this object
     *
     * @param inPoint the start input time
     */
     void setInPoint(float inPoint);

    /**
     * Returns the in point of this object
     *
     * @return start input time
     */
     float getInPoint();

    /**
     * Returns the out point of this object
     *
     * @return out input time
     */
     float getOutPoint();

    /**
     * Sets the out point of this object
     *
     * @param outPoint out input time
     */
     void setOutPoint(float outPoint);

    /**
     * Returns the bit mask of the scenarios this track is used in.
     */
    int getShardMask();

    /**
     * @param shardMask bit mask of the scenarios this track is used in
     */
    void setShardMask(int shardMask);
}
