package com.taobao.taolive.room.business.componentlist;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

/**
 * Query for a room's interactive component list by liveId.
 */
public class MtopMediaplatformDetailComponentlistRequest implements INetDataObject {

    private String API_NAME = "mtop.mediaplatform.detail.componentlist";
    private String VERSION = "1.0";

    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public String liveId;
}
