/*
 * Confirms the optional Weex same-layer rendering capability by loading the Weex SDK class and
 * then the AliWeex class. The first missing class decides the FAIL_EMPTY message and ends detect;
 * only when both load is SUCCESS set.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

public class WeexDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {
        try {
            Class.forName("com.taobao.weex.WXSDKInstance");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "weex未依赖";
            return;
        }

        try {
            Class.forName("com.alibaba.aliweex.AliWeex");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "aliweex未依赖";
            return;
        }

        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {
        result.tag = "weex同层渲染能力";
        result.type = Type.OPTIONSDK;
        return result;
    }
}
