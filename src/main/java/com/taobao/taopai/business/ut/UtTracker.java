/*
 * Static helpers that report draft save and draft restore as Button control events on the image
 * edit page through TPUTUtil, each carrying biz_type and biz_scene.
 */
package com.taobao.taopai.business.ut;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.TPUTUtil;

import java.util.Map;

public class UtTracker {

    public static final String KEY_BIZ_TYPE = "biz_type";
    public static final String KEY_BIZ_SCENE = "biz_scene";

    public static void trackDraftSave(TaopaiParams params) {
        // params must be non-null, because bizType and bizScene are read from it without a check.
        Map<String, String> map = new TPUTUtil.CommonMap<>();
        map.put(KEY_BIZ_TYPE, params.bizType);
        map.put(KEY_BIZ_SCENE, params.bizScene);
        String flag = "DraftSave";
        TPUTUtil.trackControl("Page_ImageEdit","Button", flag, map);
    }

    public static void trackDraftRestore(TaopaiParams params) {
        Map<String, String> map = new TPUTUtil.CommonMap<>();
        map.put(KEY_BIZ_TYPE, params.bizType);
        map.put(KEY_BIZ_SCENE, params.bizScene);
        String flag = "DraftRestore";
        TPUTUtil.trackControl("Page_ImageEdit","Button", flag, map);
    }
}
