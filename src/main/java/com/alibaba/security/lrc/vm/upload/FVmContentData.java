/*
 * Serializable holder for a live id, an fList string and an int type, kept in public fields with
 * plain getters and setters.
 */
package com.alibaba.security.lrc.vm.upload;

import java.io.Serializable;

/**
 * fvm数据
 */
public class FVmContentData implements Serializable {
    public long liveNumId;
    public String fList;
    public int type;

    public long getLiveNumId() {
        return liveNumId;
    }

    public int getType() {
        return type;
    }

    public String getfList() {
        return fList;
    }

    public void setLiveNumId(long liveNumId) {
        this.liveNumId = liveNumId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setfList(String fList) {
        this.fList = fList;
    }

}
