/*
 * Record of one link session. Its id, start time, end time and status are held as strings, along
 * with user and live ids for the caller and callee sides.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 连麦表
 */
public class PKBBLinkInfoModel implements IMTOPDataObject {
    public String id;
    public String beginAt;                // 连麦开始时间
    public String endAt;                 // 连麦结束时间
    public String status;                // 连麦状态
    public String callerUserId;           // 发起方用户id
    public String callerLiveId;           // 发起方直播id
    public String calleeUserId;            // 接收方用户id
    public String calleeLiveId;           // 接收方直播id
}
