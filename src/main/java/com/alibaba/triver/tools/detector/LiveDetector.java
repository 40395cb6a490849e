/*
 * Checks the live-player component by loading its init-point class and then the embedded live view
 * class. It stops at the first missing class with FAIL_EMPTY, and reports SUCCESS when both load.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

/**
 * live-player组件能力检测
 */
public class LiveDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {
        // triver_pelrerix is checked before the player view class, so when both are absent the
        // message names triver_pelrerix.
        try {
            //先判断triver_tblive是否依赖
            Class.forName("com.alibaba.triver.pelrerix.PelreRixInitPoint");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "triver_tblive未依赖";
            return;
        }
        try {
            // Reached only after the init-point class has loaded, so this message means only the
            // player view class is absent.
            Class.forName("com.taobao.media.TriverEmbedLiveView");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "taobaoavsdk未依赖";
            return;
        }
        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {
        result.tag = "live-playger组件";
        result.type = Type.OPTIONSDK;

        return result;
    }
}
