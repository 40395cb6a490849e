/*
 * Checks that the integration module is on the classpath by loading its BuildConfig class. A
 * successful load gives SUCCESS, any Throwable gives FAIL_EMPTY, and getResult labels the outcome
 * as a core SDK check.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

public class AriverSDKDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {
        try{
            Class.forName("com.alibaba.ariver.integration.BuildConfig");
            result.code = "SUCCESS";
        } catch (Throwable e){
            result.code = "FAIL_EMPTY";
            result.message = "ariver-integration未依赖";
        }
    }

    @Override
    public Result getResult() {
        result.tag = "小程序依赖";
        result.type = Type.CORESDK;
        return result;
    }
}
