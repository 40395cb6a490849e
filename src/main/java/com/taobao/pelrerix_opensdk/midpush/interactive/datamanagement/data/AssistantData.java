/*
 * Serializable holder of liveId, pageName and spm, set by the constructor; the fields stay public
 * and can be changed afterwards.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data;

import java.io.Serializable;

public class AssistantData implements Serializable{

    public String pageName;
    public String liveId;
    public String spm;

    public AssistantData(String liveId, String pageName, String spm) {
        this.pageName = pageName;
        this.liveId = liveId;
        this.spm = spm;
    }
}
