package com.taobao.taolive.room.business.pk;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

/**
 * Link session between the calling and the called anchor.
 */
public class PKBBLinkInfoModel implements INetDataObject {

    // pk id
    public String id;
    // 开始时间
    public String beginAt;
    // 结束时间
    public String endAt;
    public String status;
    // pk 发起方 主人自己
    public String callerLiveId;
    // 接收方 PK 邀请target
    public String calleeLiveId;
    // 主播端 id
    public String callerUserId;
    // 接收方 主播id
    public String calleeUserId;
}
