/*
 * Initializes the A/B testing SDK once at startup, choosing its server environment from the app's
 * environment index and pulling experiment data rather than having it pushed.
 */
package com.taobao.live4anchor.init.job;

import com.ali.user.mobile.app.init.Debuggable;
import com.alibaba.android.initscheduler.IInitJob;
import com.alibaba.ut.abtest.UTABEnvironment;
import com.alibaba.ut.abtest.UTABMethod;
import com.alibaba.ut.abtest.UTABTest;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.util.AppUtils;

import mtopsdk.mtop.domain.EnvModeEnum;

public class ABTestInitJob implements IInitJob {
    public ABTestInitJob() {
    }

    @Override
    public void execute(String s) {

        int envMode = AppUtils.getEnvIndex();
        // Product is the fallback: any index other than the PREPARE or TEST mode, including
        // unknown values, selects Product, while TEST maps to Daily.
        UTABEnvironment utabEnvironment = UTABEnvironment.Product;
        if(envMode == EnvModeEnum.PREPARE.getEnvMode()) {
            utabEnvironment = UTABEnvironment.Prepare;
        } else if(envMode == EnvModeEnum.TEST.getEnvMode()) {
            utabEnvironment = UTABEnvironment.Daily;
        }

        UTABTest.initialize(SystemUtils.sApplication, UTABTest.newConfigurationBuilder()
                .setEnvironment(utabEnvironment)
                .setMethod(UTABMethod.Pull)
                .setDebugEnable(Debuggable.isDebug())
                .create());
    }
}
