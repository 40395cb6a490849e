package com.taobao.gardelix.framework.mess;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

/**
 * Request parameters for the live detail "mess info" call. type is a comma-separated list of the
 * parts asked for; s, n and accountStays are set only when the up/down videos are asked for.
 */
public class LiveDetailMessinfoRequest implements INetDataObject {

    private String API_NAME = "mtop.mediaplatform.livedetail.messinfo";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    public String creatorId;
    public String liveId;
    public String type;
    public long s;
    public long n;
    public String accountStays;
}
