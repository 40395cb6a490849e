/*
 * Carries the content-based cancel call. TimeMoveCancelContentBusiness sets liveId and
 * timeMovingId, and timeMovingType defaults to contentBased.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.cancelContenttimestamp;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

/**
 * 取消接口请求
 */
public class TimeMoveCancelContentRequest implements INetDataObject {
    private String API_NAME = "mtop.mediaplatform.live.timemoving.cancel";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    String liveId;
    String timeMovingId;
    String timeMovingType = "contentBased";

}
