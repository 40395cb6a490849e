/*
 * Game extension data that holds a rank page as a raw fastjson JSONObject.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taolive.sdk.adapter.network.INetDataObject;

/**
 * PK互动游戏扩展信息
 */
public class PKGameExtendModel implements INetDataObject {
    public JSONObject rankPage;
}
