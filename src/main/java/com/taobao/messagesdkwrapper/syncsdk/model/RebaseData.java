/*
 * Holds a rebase result: a map from each SyncTypeID to its SyncTypeIDInfo, plus an expiry
 * timestamp that defaults to 0. The public fields are also read and written directly through plain
 * getters and setters.
 */
package com.taobao.messagesdkwrapper.syncsdk.model;

import android.support.annotation.Keep;

import java.util.Map;

@Keep
public class RebaseData {

    /**
     * 同步条目的集合
     */
    public Map<SyncTypeID, SyncTypeIDInfo> mapRebaseSyncID;

    /**
     * 数据过期时间
     */
    public long expireTimestamp = 0;

    /**
     * Can return null, because the map has no initial value in this class.
     */
    public Map<SyncTypeID, SyncTypeIDInfo> getMapRebaseSyncID() {
        return mapRebaseSyncID;
    }

    public void setMapRebaseSyncID(Map<SyncTypeID, SyncTypeIDInfo> mapRebaseSyncID) {
        this.mapRebaseSyncID = mapRebaseSyncID;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void setExpireTimestamp(long expireTimestamp) {
        this.expireTimestamp = expireTimestamp;
    }

    @Override
    public String toString() {
        return "RebaseData{" +
                    "mapRebaseSyncID=" + mapRebaseSyncID +
                    ", expireTimestamp=" + expireTimestamp +
                '}';
    }
}
