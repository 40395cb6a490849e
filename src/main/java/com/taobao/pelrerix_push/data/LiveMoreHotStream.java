/*
 * Serializable data holder that nests hot stream info in three levels: the top object lists units,
 * and each unit lists sub-units. Every field is public and has no initializer, so lists and
 * strings start null and booleans false until a caller fills them.
 */
package com.taobao.pelrerix_push.data;

import java.io.Serializable;
import java.util.List;

public class LiveMoreHotStream implements Serializable {
    public String topic;
    public String accountId;
    public String loginUserId;
    public String liveId;
    public List<UnitHotStreamInfo> unitHotStreamInfoList;

    // unit hotStreamInfo
    public static class UnitHotStreamInfo implements Serializable {
        public int unitTypeIndex;
        public String unitType;
        public List<SubUnitHotStreamInfo> subUnitHotStreamInfoList;
        public String unit;
        public boolean fixedStreamStatus;
    }

    // sub unit hotStreamInfo
    public static class SubUnitHotStreamInfo implements Serializable {
        public String subUnitType;
        public String subUnitTopic;
        public String subUnitLiveIdStr;
        public String subUnitAccsIdStr;
        public String curInputStreamUrl;
        public boolean subStreamStatus;
    }
}
