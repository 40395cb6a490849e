package com.taobao.taolive.room.business.componentlist;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

/**
 * Request parameters for the room's interactive component list (named after its response
 * classes): the components a live room carries, for its creator and live id.
 */
public class MtopMediaplatformDetailComponentlistRequest implements INetDataObject {

    private String API_NAME = "mtop.mediaplatform.detail.componentlist";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;

    public String creatorId;
    public String liveId;
}
