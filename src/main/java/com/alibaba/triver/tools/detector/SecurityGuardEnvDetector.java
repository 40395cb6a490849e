/*
 * Decides whether the security guard SDK is initialized by scanning two SecurityGuardManager
 * classes in turn for a field typed as that package's IInitializeComponent and checking that it
 * holds a value. The first non-null component found returns SUCCESS at once; if neither class
 * yields one, detect ends with FAIL_INIT. getResult then adds the tag and core-environment type to
 * the same result object.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;

import java.lang.reflect.Field;

public class SecurityGuardEnvDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {
        try {
            Class<?> sgManageBean = Class.forName("com.taobao.wireless.security.sdk.SecurityGuardManager");
            // Fields are matched by their type name, not their field name, so the scan finds the
            // component whatever the field is called.
            Field[] fields = sgManageBean.getDeclaredFields();
            if (fields != null) {
                for (Field field : fields) {
                    String typeName = field.getType().getName();
                    if ("com.taobao.wireless.security.sdk.initialize.IInitializeComponent".equals(typeName)) {
                        field.setAccessible(true);
                        // Passing the Class object as receiver works for a static field, whose
                        // receiver is ignored; reading an instance field this way throws and lands
                        // in the catch block.
                        IInitializeComponent init = (IInitializeComponent) field.get(sgManageBean);
                        if (init != null) {
                            result.code = "SUCCESS";
                            return;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            result.code = "Exception";
            result.message = e.getMessage();
        }
        try {
            // Reached when the first class is absent or holds no non-null component, so the same
            // scan runs against the other package.
            Class<?> sgManageBean2 = Class.forName("com.alibaba.wireless.security.open.SecurityGuardManager");
            Field[] fields2 = sgManageBean2.getDeclaredFields();
            if (fields2 != null) {
                for (Field field : fields2) {
                    String typeName = field.getType().getName();
                    if ("com.alibaba.wireless.security.open.initialize.IInitializeComponent".equals(typeName)) {
                        field.setAccessible(true);
                        com.alibaba.wireless.security.open.initialize.IInitializeComponent init =
                                (com.alibaba.wireless.security.open.initialize.IInitializeComponent) field.get(sgManageBean2);
                        if (init != null) {
                            result.code = "SUCCESS";
                            return;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            result.code = "Exception";
            result.message = e.getMessage();
        }

        // Reached only when neither scan returned, so this pair replaces any code and message left
        // by the catch blocks above.
        result.code = "FAIL_INIT";
        result.message = "无线保镖未正常初始化";
    }

    @Override
    public Result getResult() {
        result.tag = "无线保镖";
        result.type = Type.COREENV;
        return result;
    }

}
