/*
 * PK info query result: error code, info text and the PKInfoModel.
 */
package com.taobao.taolive.room.business.pk;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class PKInfoResponseData implements INetDataObject {

    // 返回码
    public String errorCode;
    public String info;

    public PKInfoModel model;
}
