/*
 * Request body for the current-speaking query; it carries only liveId, which the business class in
 * this package sets directly.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.currentspeaking;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class TimeMoveSpeakingRequest implements INetDataObject {

    String liveId;

    /**
     * Fixed endpoint name and version 1.0; a session is required.
     */
    private String API_NAME = "mtop.mediaplatform.live.timemoving.currentspeaking.iteminfo";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

}
