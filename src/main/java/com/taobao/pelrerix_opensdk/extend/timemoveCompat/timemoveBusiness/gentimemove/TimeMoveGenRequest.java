/*
 * Request body for the gen call, version 2.0, with a session required.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.gentimemove;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class TimeMoveGenRequest implements INetDataObject {
    String liveId;
    String itemId;
    /**
     * Defaults to item, and TimeMoveGenBusiness never changes it, so content-based requests also
     * carry contentType item.
     */
    String contentType = "item";
    String genFrom; // 1/101

    String timeMovingType;
    private String API_NAME = "mtop.mediaplatform.live.timemoving.gen";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
}
