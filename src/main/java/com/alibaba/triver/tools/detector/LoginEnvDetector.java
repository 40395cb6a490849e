/*
 * Checks that the login SDK holds a session. A non-null Login.session passes at once; a null one
 * triggers a reflective read of the static session field of the api-package Login class, which
 * decides the outcome.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import com.taobao.login4android.Login;
import com.taobao.login4android.session.ISession;

import java.lang.reflect.Field;

public class LoginEnvDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {
        try {
            if (Login.session == null) {
                //进行反射，判断session没有初始化的原因
                Class<?> clazz = Class.forName("com.taobao.login4android.api.Login");
                Field field = clazz.getDeclaredField("session");
                field.setAccessible(true);
                // field.get ignores its argument for a static field, so passing the Class object
                // works. Only a null value here gives FAIL_UNINIT; a non-null value falls through
                // to SUCCESS.
                ISession session = (ISession) field.get(clazz);
                if (session == null) {
                    //没有初始化原因
                    result.code = "FAIL_UNINIT";
                    result.message = "统一登录sdk未正常初始化";
                    return;
                }
            }
        } catch (Throwable e) {
            // Covers a missing class or field and any access failure; the message may be null for
            // exceptions that carry no text.
            result.code = "FAIL_EXCEPTION";
            result.message = e.getMessage();
            return;
        }
        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {
        result.tag = "统一登录SDK";
        result.type = Type.COREENV;
        return result;
    }
}
