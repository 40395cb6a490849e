package com.taobao.mira.core.context.modle;

/**
 * 直播场次信息
 */
public class LiveRoomInfo {
    /**
     * 直播Id
     */
    public String liveId;
}
