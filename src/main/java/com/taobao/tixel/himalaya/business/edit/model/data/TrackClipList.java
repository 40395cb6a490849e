/*
 * An ArrayList of clips that tells its owning track's listener after each single-element add or
 * remove, so the list and the listener stay in step.
 */
package com.taobao.tixel.himalaya.business.edit.model.data;

import android.support.annotation.Nullable;

import com.taobao.tixel.himalaya.business.edit.model.BaseClip;

import java.util.ArrayList;

class TrackClipList extends ArrayList<BaseClip> {

    final BaseTrackInfo trackInfo;

    TrackClipList(BaseTrackInfo trackInfo) {
        this.trackInfo = trackInfo;
    }

    @Override
    public boolean add(BaseClip baseClip) {
        boolean ret = super.add(baseClip);
        // The listener is read from the track on every call, so it must be set before any clip is
        // added or a NullPointerException follows.
        trackInfo.mListener.onAdd(baseClip);
        return ret;
    }

    @Override
    public void add(int index, BaseClip element) {
        super.add(index, element);
        trackInfo.mListener.onAdd(element);
    }

    @Override
    public BaseClip remove(int index) {
        BaseClip baseClip = super.remove(index);
        trackInfo.mListener.onRemove(baseClip);
        return baseClip;
    }

    @Override
    public boolean remove(@Nullable Object o) {
        boolean ret = super.remove(o);
        trackInfo.mListener.onRemove((BaseClip) o);
        return ret;
    }
}
