/*
 * Reports whether the Phenix image library is linked and initialized, taking a non-null
 * application context from Phenix.instance() as the sign of initialization. detect fills the
 * shared result, and getResult adds the tag and type afterwards.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import com.taobao.phenix.intf.Phenix;

public class PhenixEnvDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {
        try {
            Context appContext = Phenix.instance().applicationContext();
            if (appContext != null) {
                result.code = "SUCCESS";
            } else {
                result.code = "FAIL_INIT";
                result.message = "phenix未初始化";
            }
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "phenix未接入";
        }
    }

    @Override
    public Result getResult() {
        result.tag = "phenixSDK";
        result.type = Type.COREENV;
        return result;
    }
}
