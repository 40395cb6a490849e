/*
 * Poll result, filled from the mtop response data or parsed from CDN JSON. StageGroupDataManager
 * uses liveId to drop results for other rooms, refresh to decide whether to publish, and delay as
 * the next poll interval in milliseconds.
 */
package com.taobao.taolive.room.business.stagegroup;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;
import com.valtebex.taolive.sdk.model.common.LiveItem;

import java.util.HashMap;
import java.util.List;

public class StageCDNData implements INetDataObject{
    public Resident resident;
    public HashMap<String, LiveItem.GroupInfo> itemStage;
    public boolean refresh;
    public long delay;
    public long liveId;

    public static class Resident implements INetDataObject{
        public String jumpUrl;
        public String slogan;
        public String actionType;
        public List<String> userImgs;
        public int totalSales;
    }
}
