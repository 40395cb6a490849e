/*
 * Reports whether the runtime proxy started cleanly by reading the hint list from the installed
 * RVProxy printer. No hints means SUCCESS; any hints mean FAIL_RV_INIT, with the hints in the
 * message.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.impl.InitializerPrinter;

import java.util.List;

/**
 * RVProxy初始化检测器
 */
public class AriverEnvDetector implements Detector {
    private Result result = new Result();

    @Override
    public void detect(Context context) {
        try {
            List<String> hint = null;
            RVProxy.Printer printer = RVProxy.getPrinter();
            // Only an InitializerPrinter carries hints; any other printer, or none at all, leaves
            // hint null, which counts as SUCCESS.
            if (printer instanceof InitializerPrinter) {
                hint = ((InitializerPrinter) printer).getHint();
            }
            if (hint == null || hint.isEmpty()) {
                result.code = "SUCCESS";
            } else {
                result.code = "FAIL_RV_INIT";
                // Joins the hints with a pipe, so hints [a, b] give the message a|b.
                result.message = TextUtils.join("|", hint);
            }
        } catch (Throwable e) {
            result.code = "Exception";
            result.message = e.getMessage();
        }
    }

    @Override
    public Result getResult() {
        result.tag = "小程序初始化";
        result.type = Type.COREENV;
        return result;
    }
}
