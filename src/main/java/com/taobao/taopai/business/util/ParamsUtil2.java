package com.taobao.taopai.business.util;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.ut.UtBizScene;

/**
 * Brings the page params to one form whichever way they came in: parsed from the entry URI
 * (TaopaiParams.from) or handed on as the serialized "taopai_enter_param" extra. From the URI the
 * params already set the process-wide tracking scene; params handed on set it here in the same way,
 * so the page's hits carry its own biz scene. No params (a null extra) are left as they are.
 */
public class ParamsUtil2 {

    public static void normalize(TaopaiParams params) {
        if (params == null) {
            return;
        }
        TPUTUtil.EMPTY_BIZ_SCENE = params.bizScene;
        UtBizScene.bizScene = params.bizScene;
    }
}
