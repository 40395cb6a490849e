/*
 * Request body for the delete call, version 1.0, with a session required.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.deleteTimeMove;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class TimeMoveDeleteRequest implements INetDataObject {
    String liveId;
    String itemId;
    /**
     * TimeMoveDeleteBusiness sets only liveId and itemId, so this field and timeMovingType stay
     * null on the requests it builds.
     */
    String timeMovingId;

    String timeMovingType;

    private String API_NAME = "mtop.taobao.dreamweb.timemove.delete";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
}
