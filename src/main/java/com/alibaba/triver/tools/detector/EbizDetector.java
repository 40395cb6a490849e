/*
 * Checks the e-commerce component in two steps: first its manifest class must load, then an
 * IEBizProxy implementation must be obtainable through ExtensionPoint.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;

public class EbizDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {
        try {
            Class.forName("com.alibaba.triver.ebiz.EbizManifest");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "triver_ebiz未依赖";
            return;
        }
        try {
            // A null proxy is reported as FAIL_UNIMPL, while any Throwable raised during the
            // lookup itself is reported as EXCEPTION with its message.
            IEBizProxy proxy = ExtensionPoint.as(IEBizProxy.class).nullable().create();
            if (proxy == null) {
                result.code = "FAIL_UNIMPL";
                result.message = "IEBizProxy未实现";
            } else {
                result.code = "SUCCESS";
            }
        } catch (Throwable e) {
            result.code = "EXCEPTION";
            result.message = e.getMessage();
        }
    }

    @Override
    public Result getResult() {
        result.tag = "电商组件";
        result.type = Type.OPTIONSDK;
        return result;
    }
}
