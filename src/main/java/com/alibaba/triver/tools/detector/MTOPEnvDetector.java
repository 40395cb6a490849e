/*
 * Validates the MTOP runtime in order. The INNER instance must have an app key. In a non-main
 * process, its environment must match the main process's environment. In ONLINE or PREPARE mode,
 * its domain must be one of two allowed hosts. The first failing step sets its code and returns,
 * and any Throwable becomes the Exception code.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.triver.tools.extension.IMtopExtension;

import mtopsdk.mtop.intf.Mtop;

/**
 * 检测MTOP环境
 */
public class MTOPEnvDetector implements Detector {
    private Result result = new Result();

    @Override
    public void detect(Context context) {
        try {
            // Takes the application context from RVEnvironmentService; if that lookup fails, the
            // exception lands in the catch below.
            Mtop mtop = Mtop.instance("INNER",
                RVProxy.get(RVEnvironmentService.class).getApplicationContext(), "ttid");
            String appkey = mtop.getMtopConfig().appKey;
            // An empty app key is reported as MTOP not having been initialized before the mini
            // program.
            if (TextUtils.isEmpty(appkey)) {
                result.code = "FAIL_MTOP_APPKEY_EMPTY";
                result.message = "mtop未在小程序之前初始化";
                return;
            }
            //当前mtop的环境
            String enviroment = mtop.getMtopConfig().envMode.name();

            // The main process skips this step. Any other process asks IMtopExtension for the main
            // process's environment name and compares it with envMode.name(); for example, ONLINE
            // against PREPARE fails.
            if (!ProcessUtils.isMainProcess()) {
                //小程序进程，需要和主进程中的mtop环境一致
                String enviromentMain = ExtensionPoint.as(IMtopExtension.class).create().getEnviroment();
                if (!TextUtils.equals(enviroment, enviromentMain)) {
                    result.code = "FAIL_MTOP_ENVIROMENT";
                    result.message = "主进程MTOP环境与小程序MTOP环境不一致，当前环境:" + enviroment;
                    return;
                }
            }

            // The domain is looked up for the current envMode, the same mode the switch below
            // tests.
            String domain = mtop.getMtopConfig().mtopDomain.getDomain(mtop.getMtopConfig().envMode);
            // Only ONLINE and PREPARE have lists of allowed hosts; any other mode skips the domain
            // check and reaches SUCCESS.
            switch (mtop.getMtopConfig().envMode) {
                case ONLINE:
                    if (!TextUtils.equals("guide-acs.m.taobao.com", domain) && !TextUtils.equals("acs.m.taobao.com", domain)) {
                        result.code = "FAIL_MTOP_DOMAIN";
                        result.message = "不支持的mtop域名:" + domain + "， 小程序仅支持淘宝集群";
                        return;
                    }
                    break;
                case PREPARE:
                    if (!TextUtils.equals("guide-acs.wapa.taobao.com", domain) && !TextUtils.equals("acs.wapa.taobao.com", domain)) {
                        result.code = "FAIL_MTOP_DOMAIN";
                        result.message = "不支持的mtop域名:" + domain + "， 小程序仅支持淘宝集群";
                        return;
                    }
                    break;
            }
        } catch (Throwable e) {
            result.code = "Exception";
            result.message = e.getMessage();
            return;
        }
        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {
        result.tag = "mtopSDK";
        result.type = Type.COREENV;
        return result;
    }
}
