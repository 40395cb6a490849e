/*
 * Routes navigation intents. Triver mini-app URLs open through Triver.openApp, and URLs with
 * tl-hybrid-container=true are redirected to the in-app H5 browser. All other URLs pass through
 * unchanged. While mini apps are launched in the main process it keeps one login receiver
 * registered. A later plain navigation unregisters it once the Triver back stack count is zero.
 * The three-argument hook returns false only when Triver opened the app; every other path returns
 * true.
 */
package com.taobao.live4anchor.windmill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.Triver;
import com.alibaba.triver.container.AppManager;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.browser.TBLiveH5BrowserActivity;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.tlog.adapter.AdapterForTLog;

public class TBMiniAppNavHook implements Nav.NavHookerExt {

    private BroadcastReceiver mMainProcessReceiver;

    @Override
    public boolean hook(Context context, Intent intent) {
        // This variant never routes anything; all routing goes through the three-argument hook.
        return false;
    }

    @Override
    public boolean hook(Context context, Nav nav, Intent intent) {
        return triverHook(context, intent);
    }

    private boolean triverHook(Context context, Intent intent) {
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            // getQueryParameter throws on opaque URIs such as mailto:, so only hierarchical URIs
            // are inspected.
            if (uri != null && uri.isHierarchical()) {
                try {
                    if(TRiverUtils.isTriverUrl(uri)){
                        String spm = uri.getQueryParameter("spm");
                        String spmOri = uri.getQueryParameter("spm_ori");
                        // A non-empty spm_ori overrides spm: ?spm=a&spm_ori=b yields "b". With
                        // neither present, "" is stored.
                        if (!TextUtils.isEmpty(spmOri)) {
                            spm = spmOri;
                            RVLogger.d(":TriverNavHooker", "Use spm_ori:" + uri.toString());
                        } else {
                            RVLogger.d(":TriverNavHooker", "Use spm:" + uri.toString());
                        }

                        Bundle args = new Bundle() ;
                        // elapsedRealtime is monotonic, so the launch timestamp is unaffected by
                        // wall-clock changes.
                        args.putLong("jumpAppStartTimeStamp", SystemClock.elapsedRealtime());
                        args.putString("spm_ori", TextUtils.isEmpty(spm) ? "" : spm);
                        AdapterForTLog.loge("AriverPerformance",
                                "[Thread:" + Thread.currentThread().getName() + "] [Stage:Nav] [Info:Nav Hit]" + " [TimeStamp:" + System
                                        .currentTimeMillis()+"]", (Throwable) null);
                        boolean ret = Triver.openApp(context, uri, args);
                        if (ret) {
                            RVLogger.d(":TriverNavHooker", "hook url and start app :" + uri.toString());
                            // The null check plus the main-process check register at most one
                            // receiver, and only in the main process.
                            if (mMainProcessReceiver == null && Triver.isMainProcess(context)) {
                                mMainProcessReceiver = new TBAnchorTriverProcessReceiver();
                                LoginBroadcastHelper.registerLoginReceiver(context.getApplicationContext(),
                                        mMainProcessReceiver);
                            }
                        }
                        return !ret;
                    }else if(isTlHybrid(uri)){
                        // The intent is retargeted in place and navigation continues with it,
                        // since the method then returns true.
                        intent.setClassName(context, TBLiveH5BrowserActivity.class.getName());
                    } else {
                        // The receiver is dropped only when it exists and no mini app remains on
                        // the Triver back stack.
                        if(mMainProcessReceiver != null && AppManager.getBackStackCount() <= 0){
                            LoginBroadcastHelper.unregisterLoginReceiver(context.getApplicationContext(),
                                    mMainProcessReceiver);
                            mMainProcessReceiver = null;
                        }
                    }
                } catch (Throwable tr) {
                    // Any Throwable is logged and swallowed, so the method still returns true.
                    RVLogger.e(":TriverNavHooker", "not hierarchical uri", tr);
                }
            }
        }
        return true;
    }

    public static boolean isTlHybrid(Uri uri) {
        return "true".equals(uri.getQueryParameter("tl-hybrid-container"));
    }

}
