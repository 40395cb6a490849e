package com.taobao.taopai.business.util;

import com.taobao.taopai.business.common.model.TaopaiParams;

/**
 * Tracks what the image edit page puts on a picture: the filter chosen and each sticker added or
 * deleted, with the page's biz keys.
 */
public class StickerUtil {

    private static final String PAGE = "Page_TaoAlbumEdit";

    public static void onFilterSelected(TaopaiParams params, String filterId) {
        TPUTUtil.CommonMap map = bizMap(params);
        map.put("filterId", filterId);
        TPUTUtil.trackControl(PAGE, "Button", "Filter_Select", map);
    }

    public static void onPasterAdded(TaopaiParams params, String pasterUrl) {
        TPUTUtil.CommonMap map = bizMap(params);
        map.put("pasterUrl", pasterUrl);
        TPUTUtil.trackControl(PAGE, "Button", "Paster_Add", map);
    }

    public static void onPasterDeleted(TaopaiParams params, String pasterUrl) {
        TPUTUtil.CommonMap map = bizMap(params);
        map.put("pasterUrl", pasterUrl);
        TPUTUtil.trackControl(PAGE, "Button", "Paster_Delete", map);
    }

    private static TPUTUtil.CommonMap bizMap(TaopaiParams params) {
        TPUTUtil.CommonMap map = new TPUTUtil.CommonMap();
        map.put("biz_type", params.bizType);
        map.put("biz_scene", params.bizScene);
        map.put("umiPubSession", params.umiMissionId);
        map.put("missionID", params.missionId);
        return map;
    }
}
