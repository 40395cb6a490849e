/*
 * Reports whether UT analytics has been initialized by reflectively reading the boolean mInit
 * field of UTAnalytics. True gives SUCCESS, false gives FAIL_INIT, and any reflection failure
 * records the exception message.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import java.lang.reflect.Field;

public class UserTrackEnvDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {
        try {
            Class<?> utBundle = Class.forName("com.ut.mini.UTAnalytics");
            Field f = utBundle.getDeclaredField("mInit");
            f.setAccessible(true);
            // Passing the Class as receiver reads mInit as a static field; an instance field would
            // make this call throw into the catch.
            boolean init = f.getBoolean(utBundle);
            if (init) {
                result.code = "SUCCESS";
            } else {
                result.code = "FAIL_INIT";
                result.message = "UT未正常初始化";
            }
        } catch (Throwable e) {
            result.code = "Exception";
            result.message = e.getMessage();
        }
    }

    @Override
    public Result getResult() {
        result.tag = "ut-analytics";
        result.type = Type.COREENV;
        return result;
    }
}
