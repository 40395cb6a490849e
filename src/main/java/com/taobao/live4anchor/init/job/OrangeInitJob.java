/*
 * Initializes the Orange remote-configuration client with an environment chosen from the app's
 * environment index, plus the app key and app version, then logs the action string in debuggable
 * builds.
 */
package com.taobao.live4anchor.init.job;

import android.util.Log;

import com.alibaba.android.initscheduler.IInitJob;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.util.AppUtils;

import mtopsdk.mtop.domain.EnvModeEnum;

public class OrangeInitJob implements IInitJob {

    public OrangeInitJob() {
    }

    @Override
    public void execute(String s) {

        int envMode = AppUtils.getEnvIndex();
        OConstant.ENV env = OConstant.ENV.ONLINE;
        if(envMode == EnvModeEnum.PREPARE.getEnvMode()) {
            env = OConstant.ENV.PREPARE;
        } else if(envMode == EnvModeEnum.TEST.getEnvMode()) {
            env = OConstant.ENV.TEST;
        }

        // setEnv receives the ENV constant's ordinal, so the value depends on the declaration
        // order of OConstant.ENV. PREPARE and TEST indices select those constants; anything else
        // selects ONLINE.
        OConfig oConfig = (new OConfig.Builder())
                .setEnv(env.ordinal())
                .setAppKey("YOUR_APP_KEY")
                .setAppVersion(AppUtils.getAppVersion())
                .build();
        OrangeConfig.getInstance().init(SystemUtils.sApplication, oConfig);
        if(SystemUtils.isApkDebuggable()) {
            Log.d("ZZZZ", "OrangeInitJob action = " + s);
        }

    }
}
