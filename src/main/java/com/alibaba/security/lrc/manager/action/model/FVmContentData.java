/*
 * Serializable record for a face-algorithm upload, holding an extra string, a live numeric id, an
 * integer type and fList. Fields are public and mirrored by plain getters and setters with no
 * checks, so unset values stay null or 0.
 */
package com.alibaba.security.lrc.manager.action.model;

import java.io.Serializable;

/**
 * 人脸算法的ALOG上传数据
 *
 */
public class FVmContentData implements Serializable {

    public String extra;
    public long   liveNumId;
    public int    type;
    public String fList;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getLiveNumId() {
        return liveNumId;
    }

    public void setLiveNumId(long liveNumId) {
        this.liveNumId = liveNumId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getfList() {
        return fList;
    }

    public void setfList(String fList) {
        this.fList = fList;
    }

}
