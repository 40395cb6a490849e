/*
 * Carries the item cancel call. TimeMoveCancelBusiness sets itemId and liveId, while the private
 * fields fix the API name and version.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.canceltimestamp;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

/**
 * 取消接口请求
 */
public class TimeMoveCancelRequest implements INetDataObject {
    private String API_NAME = "mtop.mediaplatform.video.livedetail.itemlist.cancelTimeStamp";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    String itemId;
    String liveId;

}
