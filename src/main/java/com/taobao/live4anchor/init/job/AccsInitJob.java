/*
 * Configures the ACCS persistent-connection client at startup. It picks an environment number and
 * an HTTPS validation setting from the app's environment index, registers the app key, then builds
 * and initializes a client tagged "default". It binds the app with a receiver that only logs
 * connection events and answers service lookups from a static table mapping service ids to
 * receiver class names. Any failure during key registration, init or binding is printed and not
 * rethrown, so startup continues.
 */
package com.taobao.live4anchor.init.job;

import android.util.Log;

import anetwork.channel.config.NetworkConfigCenter;

import com.alibaba.android.initscheduler.IInitJob;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.IAppReceiver;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

public class AccsInitJob implements IInitJob {
    private static final String TAG = AccsInitJob.class.getSimpleName();
    /**
     * A double-brace initialized HashMap subclass, which is why it has its own serialVersionUID;
     * it is filled once at class load and shared by every receiver.
     */
    private static final Map<String, String> SERVICES = new HashMap<String, String>() {
        private static final long serialVersionUID = 2527336442338823324L;

        {
            put("powermsg", "com.taobao.tao.messagekit.base.AccsReceiverService");
            put("artccrc2", "com.taobao.trtc.accs.TrtcAccsService");
            put("motu-remote", "com.taobao.live4anchor.AccsTlogService");
            put("orange", "com.taobao.orange.accssupport.OrangeAccsService");
        }
    };

    public AccsInitJob() {
    }

    @Override
    public void execute(String s) {
        int envMode = AppUtils.getEnvIndex();
        // Worked mapping: a PREPARE index keeps env 1, a TEST index gives env 2, and every other
        // index gives env 0; HTTPS validation stays on only in that last case.
        int env = 1;
        NetworkConfigCenter.setHttpsValidationEnabled(true);
        if(envMode == EnvModeEnum.PREPARE.getEnvMode()) {
            NetworkConfigCenter.setHttpsValidationEnabled(false);
        } else if(envMode == EnvModeEnum.TEST.getEnvMode()) {
            NetworkConfigCenter.setHttpsValidationEnabled(false);
            env = 2;
        } else {
            env = 0;
        }

        // The same env value goes to both setEnvironment and setAppkey, so the client and the key
        // registration agree.
        ACCSClient.setEnvironment(SystemUtils.sApplication, env);

        try {
            ACCSManager.setAppkey(SystemUtils.sApplication, "YOUR_APP_KEY", env);
            AccsClientConfig.Builder configBuilder = new AccsClientConfig.Builder();
            configBuilder.setAppKey("YOUR_APP_KEY");
            configBuilder.setTag("default");
            ACCSClient.init(SystemUtils.sApplication, configBuilder.build());
            ACCSClient.getAccsClient("default").bindApp(AppUtils.getTTID(), new IAppReceiver() {
                public void onData(String userId, String dataId, byte[] bytes) {
                    Log.i(AccsInitJob.TAG, "onData----");
                }

                public void onBindApp(int i) {
                    Log.i(AccsInitJob.TAG, "onBindApp---- i = " + i);
                }

                public void onUnbindApp(int i) {
                    Log.i(AccsInitJob.TAG, "onUnbindApp---- i = " + i);
                }

                public void onBindUser(String s, int i) {
                    Log.i(AccsInitJob.TAG, "onBindUser---- s = " + s + " i = " + i);
                }

                public void onUnbindUser(int i) {
                    Log.i(AccsInitJob.TAG, "onUnbindUser----  i = " + i);
                }

                public void onSendData(String s, int i) {
                    Log.i(AccsInitJob.TAG, "onSendData---- s = " + s + " i = " + i);
                }

                // Returns null for any service id that is not one of the four keys in SERVICES.
                public String getService(String s) {
                    Log.i(AccsInitJob.TAG, "getService --- s = " + s);
                    return AccsInitJob.SERVICES.get(s);
                }

                // Hands out the shared static map itself, so a caller's changes would also change
                // later getService results.
                public Map<String, String> getAllServices() {
                    return AccsInitJob.SERVICES;
                }
            });
        } catch (AccsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
