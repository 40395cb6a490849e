/*
 * Confirms the optional embedded Weex component capability by loading two classes in order: the
 * triver_weex manifest, then the Weex SDK instance class. The first one missing sets FAIL_EMPTY
 * with its own message and stops detect; SUCCESS is set only when both load.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

public class WeexComponentDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {
        try {
            Class.forName("com.alibaba.triver.triver_weex.WeexManifest");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "triver_weex未依赖";
            return;
        }

        try {
            Class.forName("com.taobao.weex.WXSDKInstance");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "weex未依赖";
            return;
        }

        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {
        result.tag = "嵌入WXComponent能力";
        result.type = Type.OPTIONSDK;
        return result;
    }
}
