/*
 * Request body for the check call; liveId is package-private, so TimeMoveCheckBusiness in the same
 * package sets it directly.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.checktimemove;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class TimeMoveCheckRequest implements INetDataObject {
    String liveId;

    /**
     * Fixed endpoint name and version 1.0 for this call; it needs a session and no ecode.
     */
    private String API_NAME = "mtop.taobao.dreamweb.timemove.gen.check";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
}
