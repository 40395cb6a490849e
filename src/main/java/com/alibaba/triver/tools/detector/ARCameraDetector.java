/*
 * Checks whether the AR camera component can be used: the aicamera init class must load, then a
 * version comparison decides between FAIL_OLD and SUCCESS. getResult labels the same Result and
 * returns it.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import com.alibaba.triver.tools.utils.ReportUtils;

/**
 * ar组件能力检测
 */
public class ARCameraDetector implements Detector {

    /**
     * Filled by detect and returned by getResult as one shared object; getResult only adds tag and
     * type, so detect must run first for code to be set.
     */
    private Result result = new Result();

    @Override
    public void detect(Context context) {
        try {
            //先判断triver_aicamera是否依赖
            Class.forName("com.alibaba.triver.embed.aicamera.AICameraInitPoint");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "triver_aicamera未依赖";
            return;
        }
        //再判断ar-camera组件的最低版本依赖要求
        try {
            // A positive ReportUtils.compareVersion result gives FAIL_OLD, and zero or negative
            // gives SUCCESS. Any Throwable thrown during the comparison is reported as FAIL_EMPTY
            // with the alinn message.
            if(ReportUtils.compareVersion("2.0.2.16-android", "2.0.2.23-android") > 0){
                result.code = "FAIL_OLD";
                result.message = "请升级alinn版本，当前版本: 2.0.2.23-android";
            } else {
                result.code = "SUCCESS";
            }
        } catch (Throwable e){
            result.code = "FAIL_EMPTY";
            result.message = "alinn未接入";
        }
    }

    @Override
    public Result getResult() {
        result.tag = "ar-camera组件";
        result.type = Type.OPTIONSDK;
        return result;
    }
}
