/*
 * Fills the live SDK's adapter slots once per process. init installs network, message and Weex
 * adapters, chooses an app key by host app, and registers a placeholder Weex module. The guard is
 * a null config provider, and init sets that provider itself, so later calls do nothing. One host
 * check then adds config, device, monitoring, time and network adapters, starts MKTHandler and
 * installs its own share adapter before returning early; every other host gets the default
 * ShareAdapter.
 */
package com.taobao.tblive_opensdk.defaultAdapter;

import android.app.Application;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.framework.services.NetworkService;
import com.taobao.gardelix.framework.services.network.ApplicationProvider;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.log.ITLogAdapter;
import com.taobao.tblive_common.adapter.ShareAdapterHolder;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.live.weex.PelreRixPlaceHoldWeexModule;
import com.taobao.pelrerix_opensdk.live.weex.WeexInfoBridge;
import com.taobao.tblive_qn_extend.init.MKTHandler;
import com.taobao.tblive_qn_extend.share.QNPushShare;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.WXException;

public class AdapterBootstrap {
  /**
   * Holds the key passed to MKTHandler.init; it is public and mutable, so it holds whatever the
   * last matching branch in init assigned.
   */
  public static String appKey = "APP_KEY_PLACEHOLDER";

  public static void init() {
    if (NetworkService.getConfigProvider() == null) {
      NetworkService.setAnchor(new FastCutHeaderConfig());
      NetworkService.setListener(new EmptyFrameworkListener());
      NetworkService.setWeexEventListener(new LiveListenerImpl());
      NetworkService.setLiveStatus(new BasePreStat());
      // Setting the config provider is what makes the guard at the top fail on later calls, so
      // moving or removing this line would let the whole setup run again.
      NetworkService.setConfigProvider(new WeexInfoBridge());
      TLiveAdapter.getInstance().setIAccsAdapter(new AccsAdapter());
      TLiveAdapter.getInstance().setLiveMsgService(new MsgServiceFactory());
      TLiveAdapter.getInstance().setPowerMsgAdapter(new PowerMsgLiveService());

      // 按宿主应用选择 appKey
      if (ExtendsCompat.isDianTao()) {
        // The checks run in order and the first match wins; if none match, appKey keeps its
        // declared default.
        appKey = "APP_KEY_PLACEHOLDER_2";
      } else if (ExtendsCompat.isTaoBao()) {
        appKey = "APP_KEY_PLACEHOLDER_3";
      } else if (ExtendsCompat.isQianNiu()) {
        appKey = "APP_KEY_PLACEHOLDER_4";
      }

      // The lambda reads SystemUtils.sApplication on every call rather than once here, so the
      // provider still works if the application is set after init runs.
      NetworkService.setApplicationProvider((ApplicationProvider) () -> getApplication());

      try {
        // Registration is skipped if a "pelrerix" module already exists, so another registration is
        // not overridden.
        if (!WXModuleManager.hasModule("pelrerix")) {
          WXSDKEngine.registerModule("pelrerix", PelreRixPlaceHoldWeexModule.class);
        }
      } catch (WXException e) {
        // A registration failure is only printed; init carries on with the rest of the setup.
        e.printStackTrace();
      }

      if (ExtendsCompat.isQianNiu()) {
        // Only loge reaches Android's log, with the message serialized to JSON by fastjson; the
        // other levels produce no output.
        TLiveAdapter.getInstance().setTLogAdapter(new ITLogAdapter() {
          @Override
          public void loge(String tag, Object msg) {
            Log.e(tag, JSON.toJSONString(msg), null);
          }

          @Override
          public void logi(String tag, Object msg) {
            JSON.toJSONString(msg);
          }

          @Override
          public void logd(String tag, Object msg) {
            JSON.toJSONString(msg);
          }

          @Override
          public void logw(String tag, Object msg) {
            JSON.toJSONString(msg);
          }

          @Override
          public void logv(String tag, Object msg) {
            JSON.toJSONString(msg);
          }
        });

        TLiveAdapter.getInstance().setLiveConfig(new ConfigAdapter());
        TLiveAdapter.getInstance().setApplicationAdapter(new ApplicationAdapter());
        TLiveAdapter.getInstance().setUTDeviceAdapter(new UtdidAdapter());
        TLiveAdapter.getInstance().setAppMonitor(new AppMonitorAdapter());
        TLiveAdapter.getInstance().setTimestampSynchronizer(new TimestampSynchronizerAdapter());
        TLiveAdapter.getInstance().setNetworkAdapter(new NetworkAdapter());
        // Uses appKey as chosen above, so the host checks must run before this call.
        MKTHandler.getInstance().init(SystemUtils.sApplication, appKey);
        ShareAdapterHolder.shareAdapter = new QNPushShare();
        return;
      }
      ShareAdapterHolder.shareAdapter = new ShareAdapter();
    }
  }

  private static Application getApplication() {
    return SystemUtils.sApplication;
  }
}
