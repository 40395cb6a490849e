/*
 * Request body for the end call, version 2.0; TimeMoveEndBusiness sets either itemId, or
 * timeMovingId together with timeMovingType, but never both.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.end;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

/**
 * @desc: 结束时光的贡献
 */
public class TimeMoveEndRequest implements INetDataObject {
    String liveId;
    String itemId;
    String timeMovingId;

    /**
     * Set to contentBased only on the path where timeMovingId is sent.
     */
    String timeMovingType;

    private String API_NAME = "mtop.mediaplatform.live.timemoving.end";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

}
