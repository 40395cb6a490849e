/*
 * Result of a like or cart publish: error code, info text and outcome model.
 */
package com.taobao.taolive.room.business.pk;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class PKFavorCartResponseData implements INetDataObject {
    // 返回码
    public String errorCode;
    public String info;

    public PKFavorModel model;

}
