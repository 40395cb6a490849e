/*
 * Checks that the MTOP SDK is present and recent enough. The Mtop class must load, and
 * MtopBusiness must expose setOpenBiz(String); if that method is missing, the SDK is reported as
 * FAIL_OLD.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import com.taobao.tao.remotebusiness.MtopBusiness;

public class MTOPSDKDetector implements Detector {
    private Result result = new Result();

    @Override
    public void detect(Context context) {
        try {
            Class.forName("mtopsdk.mtop.intf.Mtop");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "mtop未接入";
            return;
        }

        try {
            // getMethod finds only public methods, including inherited ones, so a non-public
            // setOpenBiz would also be treated as too old.
            MtopBusiness.class.getMethod("setOpenBiz", String.class);
            result.code = "SUCCESS";
        } catch (Throwable throwable) {
            result.code = "FAIL_OLD";
            result.message = "mtop版本过旧，请升级到3.1.1.12以上";
            return;
        }
        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {
        result.tag = "mtopSDK";
        result.type = Type.CORESDK;
        return result;
    }
}
