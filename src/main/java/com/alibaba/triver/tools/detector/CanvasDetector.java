/*
 * Marks canvas support as SUCCESS when the GCanvas class can be loaded and FAIL_EMPTY when it
 * cannot; getResult labels the shared Result as an optional SDK.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

/**
 * canvas组件能力检测
 */
public class CanvasDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {
        try {
            Class.forName("com.taobao.gcanvas.GCanvas");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "gcanvas未依赖";
            return;
        }
        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {
        result.tag = "canvas组件能力";
        result.type = Type.OPTIONSDK;
        return result;
    }
}
