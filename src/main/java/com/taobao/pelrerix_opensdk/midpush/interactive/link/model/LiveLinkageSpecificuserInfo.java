/*
 * Data object for one linkage user. It holds ids, nick, room, avatar and fan count, a nested
 * hot-stream tree of units and sub-units, a host flag and a creation timestamp.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.model;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LiveLinkageSpecificuserInfo implements IMTOPDataObject {

    public String linkId;

    public String liveId;
    public String userId;

    public String realLiveId;
    public String realUserId;

    public String userNick;
    public String roomId;
    public String avatar;
    public String major;
    public String roomNum;
    public long fansCount;
    public String tmpUserId;
    public MoreHotStreamInfo hotStreamUrl;
    public String moreHotStreamUrl;
    public boolean mIsHost = false;


    /**
     * The constructor always overwrites this -1 initializer with the current time in milliseconds.
     */
    public long mLinkIdTime = -1;


    /**
     * Hot-stream info nests three levels: this list of units, then each unit's list of sub-units,
     * and each sub-unit holds a live id string, an accs id string and a status flag.
     */
    public static class MoreHotStreamInfo implements Serializable {
        public List<UnitHotStreamInfo> unitHotStreamInfoList;
    }

    public static class UnitHotStreamInfo implements Serializable {

        public String unit;
        public String unitType;
        public boolean fixedStreamStatus;
        public List<SubUnitHotStreamInfo> subUnitHotStreamInfoList;

    }

    public static class SubUnitHotStreamInfo implements Serializable {

        public String subUnitType;
        public String subUnitLiveIdStr;
        public String subUnitAccsIdStr;
        public boolean subStreamStatus;

    }

    public LiveLinkageSpecificuserInfo() {
        mLinkIdTime = System.currentTimeMillis();
    }
}
