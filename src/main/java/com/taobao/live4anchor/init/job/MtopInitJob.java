/*
 * Sets up the Mtop network gateway in two stages. execute initializes the network SDK, then
 * configures the default Mtop instance with the environment, device id, TTID, app key and version,
 * and turns on console logging in debuggable builds. It then registers the SSR service and calls
 * initMtopSSR. That method creates a second Mtop instance named SSR with its own three domains, an
 * optional x-regid header, a stats listener, a login implementation and an environment.
 */
package com.taobao.live4anchor.init.job;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.util.ALog;

import anetwork.channel.http.NetworkSdkSetting;

import com.alibaba.android.initscheduler.IInitJob;
import com.ta.utdid2.device.UTDevice;
import com.taobao.accs.utl.OrangeAdapter;
import com.taobao.mtop.SsrAdapter;
import com.taobao.network.lifecycle.MtopLifecycleManager;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.util.AppUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.MtopStatsListener;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopAccountSiteUtils;
import mtopsdk.mtop.intf.MtopSetting;
import mtopsdk.ssrcore.MtopSsrService;
import mtopsdk.ssrcore.login.SsrLoginImpl;
import mtopsdk.ssrcore.util.SsrUnitRuleUtils;

public class MtopInitJob implements IInitJob {
    /**
     * Static, so it is shared by all instances and outlives initMtopSSR; it stays null until the
     * Orange regId switch is enabled and valid.
     */
    private static String regId;
    /**
     * Order matters: initMtopSSR passes these to setMtopDomain as the first, second and third
     * domain, and it rejects any list that does not hold exactly three.
     */
    private static final String[] SSR_DOMAINS = new String[]{"guide-acs.m.taobao.com", "guide-acs.wapa.taobao.com", "guide-acs.waptest.taobao.com"};

    public MtopInitJob() {
    }

    @Override
    public void execute(String s) {
        NetworkSdkSetting.init(SystemUtils.sApplication);
        int envMode = AppUtils.getEnvIndex();
        EnvModeEnum envModeEnum = EnvModeEnum.ONLINE;
        // PREPARE and TEST indices map to their own modes; every other index, including unknown
        // ones, leaves ONLINE.
        if(envMode == EnvModeEnum.PREPARE.getEnvMode()) {
            envModeEnum = EnvModeEnum.PREPARE;
        } else if(envMode == EnvModeEnum.TEST.getEnvMode()) {
            envModeEnum = EnvModeEnum.TEST;
        }

        Mtop instance = Mtop.instance(SystemUtils.sApplication);
        instance.switchEnvMode(envModeEnum);
        instance.registerUtdid(UTDevice.getUtdid(SystemUtils.sApplication));
        instance.registerTtid(AppUtils.getTTID());

        String appKey = "YOUR_APP_KEY";
        MtopSetting.setAppKey(instance.getInstanceId(), appKey);
        MtopSetting.setAppVersion(AppUtils.getAppVersion());
        if(SystemUtils.isApkDebuggable()) {
            TBSdkLog.setTLogEnabled(false);
            TBSdkLog.setPrintLog(true);
            TBSdkLog.setLogEnable(TBSdkLog.LogEnable.DebugEnable);
            ALog.setUseTlog(false);
        }

        if(SystemUtils.isApkDebuggable()) {
            Log.d("ZZZZ", "MtopInitJob action = " + s);
        }

        // Everything from SSR service registration through initMtopSSR sits inside a Throwable
        // catch. Any SSR failure therefore leaves the default instance configured, and execute
        // returns normally.
        try {
            SsrAdapter.registerService(new MtopSsrService());
            SsrAdapter.init(SystemUtils.sApplication);
            HashMap unitConfigs = SsrAdapter.getUnitConfigs();
            if(unitConfigs != null && unitConfigs.size() > 0) {
                SsrUnitRuleUtils.initServiceDomain(SystemUtils.sApplication, unitConfigs);
            }

            initMtopSSR(SystemUtils.sApplication, "SSR", "mtop_ssr", Arrays.asList(SSR_DOMAINS), "SSR");
        } catch (Throwable e) {
        }

    }

    /**
     * Creates and configures the SSR Mtop instance. The first check rejects an empty instance or
     * account-site name and a domain list whose size is not three, and in that case only logs the
     * arguments. Settings keyed by the instance id are written before Mtop.instance creates the
     * instance.
     */
    private static void initMtopSSR(Application mApplication, String ssr, String mtop_ssr, List<String> ssr_domains, String ssr1) {
        if(!TextUtils.isEmpty(ssr) && !TextUtils.isEmpty(mtop_ssr) && ssr_domains != null && ssr_domains.size() == 3) {
            int envMode = AppUtils.getEnvIndex();
            String appKey = "YOUR_APP_KEY";
            String versionName = AppUtils.getAppVersion();
            String ttid = AppUtils.getTTID();
            if(OrangeAdapter.isRegIdSwitchEnableAndValid(mApplication)) {
                regId = OrangeAdapter.getRegId(mApplication);
                // The header is set here and again below whenever regId is non-empty. If the
                // switch is off, a regId left over from an earlier call is still applied.
                MtopSetting.setParam(ssr, "HEADER", "x-regid", regId);
            }

            MtopSetting.setAppKeyIndex(ssr, 0, 2);
            MtopSetting.setAppVersion(ssr, versionName);
            MtopSetting.setMtopDomain(ssr, ssr_domains.get(0), ssr_domains.get(1), ssr_domains.get(2));
            if(!TextUtils.isEmpty(regId)) {
                MtopSetting.setParam(ssr, "HEADER", "x-regid", regId);
            }

            MtopSetting.addMtopStatisListener(ssr, new MtopStatsListener() {
                public void onStats(Map<String, String> stringStringMap) {
                    // Null stats maps are ignored. Otherwise a copy of the map goes to the
                    // lifecycle manager along with the map's "seqNo" entry.
                    if(stringStringMap != null) {
                        HashMap map = new HashMap();
                        map.putAll(stringStringMap);
                        MtopLifecycleManager.instance().onMtopFinished(stringStringMap.get("seqNo"), map);
                    }

                }
            });
            MtopSetting.setAppKey(ssr, appKey);
            Mtop mtopInstance = Mtop.instance(ssr, mApplication, ttid, 0);
            MtopAccountSiteUtils.bindInstanceId(ssr, mtop_ssr);
            RemoteLogin.setLoginImpl(mtopInstance, SsrLoginImpl.getSsrLoginImpl(mApplication.getApplicationContext(), ssr1));
            mtopInstance.registerTtid(ttid);
            EnvModeEnum envModeEnum = mtopInstance.getMtopConfig().envMode;
            // Worked mapping: index 0 switches to ONLINE only when the instance is not already
            // online; 1 switches to PREPARE, 2 to TEST and 3 to TEST_SANDBOX. Any other index
            // keeps the instance's configured mode.
            if(envMode == 0) {
                if(EnvModeEnum.ONLINE.getEnvMode() != envModeEnum.getEnvMode()) {
                    mtopInstance.switchEnvMode(EnvModeEnum.ONLINE);
                }
            } else if(envMode == 1) {
                mtopInstance.switchEnvMode(EnvModeEnum.PREPARE);
            } else if(envMode == 2) {
                mtopInstance.switchEnvMode(EnvModeEnum.TEST);
            } else if(envMode == 3) {
                mtopInstance.switchEnvMode(EnvModeEnum.TEST_SANDBOX);
            }

            MtopAccountSiteUtils.bindInstanceId("INNER", "taobao");
        } else {
            Log.d("ZZZZ", "instanceId=" + ssr + ", accountSite=" + mtop_ssr + ", domains=" + ssr_domains);
        }
    }
}
