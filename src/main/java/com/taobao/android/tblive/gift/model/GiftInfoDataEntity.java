package com.taobao.android.tblive.gift.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.tblive.gift.interfaces.IGiftShowConfig;

/**
 * Turns the gift data of a gift notice, {"giftEffectInfo": {...}}, into the entity the gift
 * manager shows. Of the info's keys the tree names only giftId (besides the face-gift keys), so
 * the entity carries the id and the info as received (originGiftData, which the small gift's DX
 * template renders); how long the small gift stays comes from the host's show settings.
 */
public class GiftInfoDataEntity {

    /** Null when the data holds no giftEffectInfo object. */
    public static TBLiveGiftEntity transferToGiftEntity(String giftInfo, IGiftShowConfig showConfig, String bizCode) {
        JSONObject data = JSON.parseObject(giftInfo);
        JSONObject info = data == null ? null : data.getJSONObject("giftEffectInfo");
        if (info == null) {
            return null;
        }
        TBLiveGiftEntity entity = new TBLiveGiftEntity();
        entity.mGiftId = info.getString("giftId");
        entity.originGiftData = info;
        if (showConfig != null) {
            entity.mShowMills = showConfig.getSmallGiftShowTimeMills();
        }
        return entity;
    }
}
