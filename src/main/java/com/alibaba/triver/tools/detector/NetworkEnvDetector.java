/*
 * Reads the network library's static mInit flag on SessionCenter by reflection: true gives SUCCESS
 * and false gives FAIL_INIT.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 网络库检测器
 */
public class NetworkEnvDetector implements Detector {
    private Result result = new Result();
    @Override
    public void detect(Context context) {
        try {
            //反射读取SessionCenter的初始化状态
            Class<?> clazz = Class.forName("anet.channel.SessionCenter");
            Field field = clazz.getDeclaredField("mInit");
            field.setAccessible(true);
            // getBoolean ignores the object passed for a static field. A missing class or field,
            // or a field that cannot be read as a boolean, ends in the catch and is reported as
            // FAIL_EMPTY, the same as the library not being integrated.
            boolean init = field.getBoolean(clazz);
            if (init) {
                result.code = "SUCCESS";
            } else {
                result.code = "FAIL_INIT";
                result.message = "networksdk未正常初始化";
            }
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "networksdk未接入";
        }
    }

    @Override
    public Result getResult() {
        result.type = Type.COREENV;
        result.tag = "networkSDK";
        return result;
    }
}
