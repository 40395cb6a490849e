/*
 * Per-sync-type settings stored as map values in RebaseData: a sync ID plus persistent and
 * read-mode flags. By default persistent is on and read mode is off. The getters and setters work
 * on the same public fields.
 */
package com.taobao.messagesdkwrapper.syncsdk.model;

import android.support.annotation.Keep;

@Keep
public class SyncTypeIDInfo {

    public boolean persistent = true; // 是否是持久化的，默认持久化
    public boolean readMode = false; // 是否启用阅读模式，默认不启用

    public String syncId; // 同步ID

    public boolean isReadMode() {
        return readMode;
    }

    public void setReadMode(boolean readMode) {
        this.readMode = readMode;
    }

    public String getSyncId() {
        return syncId;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    @Override
    public String toString() {
        return "SyncTypeIDInfo{" +
                "syncId='" + syncId + '\'' +
                ", persistent=" + persistent +
                ", readMode=" + readMode +
                '}';
    }
}
