/*
 * Checks whether the Orange config SDK is linked and initialized by reflectively reading the
 * private mContext field of the OrangeConfig singleton. detect records the outcome in the shared
 * result, and getResult stamps the tag and type onto it, so detect must run first.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import com.taobao.orange.OrangeConfig;

import java.lang.reflect.Field;

public class OrangeEnvDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {
        try {
            Class<?> configImpl = Class.forName("com.taobao.orange.OrangeConfigImpl");
            Field f = configImpl.getDeclaredField("mContext");
            f.setAccessible(true);
            // A non-null context means the singleton has been initialized; a missing class or
            // field throws and is caught below.
            Context appContext = (Context) f.get(OrangeConfig.getInstance());
            if (appContext != null) {
                result.code = "SUCCESS";
            } else {
                result.code = "FAIL_INIT";
                result.message = "orange未初始化";
            }
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "orange未接入";
        }
    }

    @Override
    public Result getResult() {
        result.tag = "orangeSDK";
        result.type = Type.COREENV;
        return result;
    }
}
