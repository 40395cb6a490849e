/*
 * Starts the on-device MNN runtime with the app's TTID, installs a device-level provider and
 * initializes MNNCV. In debuggable builds it also wires up a debug workbench through reflection,
 * so the job compiles and runs without that class on the classpath.
 */
package com.taobao.live4anchor.init.job;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.initscheduler.IInitJob;
import com.taobao.android.mnncv.MNNCV;
import com.taobao.dai.adapter.MRTTaobaoAdapter;
import com.taobao.dai.adapter.provide.MRTDeviceLevelProvider;
import com.taobao.live4anchor.share.environment.TBAppEnv;
import com.taobao.mrt.MRTServiceManager;
import com.taobao.pelrerix_common.utils.SystemUtils;

import java.lang.reflect.Method;

public class InitDaiJob implements IInitJob {
    public InitDaiJob() {
    }

    @Override
    public void execute(String s) {
        MRTTaobaoAdapter.startMNNRuntime(SystemUtils.sApplication, TBAppEnv.getInstance().getTTID());
        // The provider reports "high" on every call, whatever the actual device.
        MRTServiceManager.getInstance().setDeviceLevelService(new MRTDeviceLevelProvider() {
            public String getDeviceLevel() {
                return "high";
            }
        });
        MNNCV.init(SystemUtils.sApplication);
        if(SystemUtils.isApkDebuggable()) {
            Class mnnwbClass;
            try {
                // The class is loaded by name. If it is absent, Class.forName throws and the catch
                // below prints the trace, leaving the rest of startup unaffected.
                mnnwbClass = Class.forName("com.taobao.android.mnndebug.workbench.MNNWB");
                if(mnnwbClass != null) {
                    Method registerDebugWVPlugin = mnnwbClass.getMethod("registerDebugWVPlugin", new Class[0]);
                    if(registerDebugWVPlugin != null) {
                        // A null receiver means both workbench methods are invoked as static
                        // methods. registerDebugWVPlugin runs before setup, which receives the
                        // application as its Context.
                        registerDebugWVPlugin.invoke((Object)null, new Object[0]);
                        Log.i("InitDaiJob", "registerDebugWVPlugin invoke");
                    }

                    Method setup = mnnwbClass.getMethod("setup", new Class[]{Context.class});
                    if(setup != null) {
                        setup.invoke((Object)null, new Object[]{SystemUtils.sApplication});
                        Log.i("InitDaiJob", "setup invoke");
                    }

                    Log.i("InitDaiJob", "DAI register MNNPythonDebug WVPlugin");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
