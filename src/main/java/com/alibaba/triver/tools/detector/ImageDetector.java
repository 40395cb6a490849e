/*
 * Checks image API support by loading five classes in a fixed order and stopping at the first one
 * that fails. The message therefore names only the first missing piece, and SUCCESS requires all
 * five to load.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

/**
 * 小程序图片能力接入检测器
 */
public class ImageDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {
        try {
            //先加载基础依赖包
            Class.forName("com.alibaba.triver.image.TRImageBridgeExtension");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "triver_image未依赖";
            return;
        }
        try {
            //加载图片jsapi
            Class.forName("com.taobao.android.miniimage.AriverImageExtension");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "mini_image未依赖";
            return;
        }
        try {
            //加载图片编辑jsapi
            Class.forName("com.taobao.android.tao.pissarro.PissarroAdapter");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "pissarro未完整接入";
            return;
        }
        try {
            //加载多媒体jsapi
            Class.forName("com.fentetra.mini_media_common.JSContextAdapter");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "mini_media_common未完整接入";
            return;
        }
        // This last check reuses the pissarro message, so FAIL_EMPTY with that text can come from
        // either this class or the PissarroAdapter check above.
        try {
            Class.forName("com.taobao.interact.core.BuildConfig");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "pissarro未完整接入";
            return;
        }
        // SUCCESS sets only the code; message keeps whatever text an earlier failing run on this
        // instance left.
        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {
        result.tag = "图片API能力";
        result.type = Type.OPTIONSDK;
        return result;
    }
}
