/*
 * Specialises DWGifInstance with default adapters. A static block runs once when the class loads,
 * before any instance exists: it registers the WindVane embed view, records whether Weex is
 * supported, registers the Weex module "dwinstance" only in that case, and sets the global default
 * event adapter. TBBuilder records the application on first use and creates instances through the
 * package-private constructor. initAdapter fills in defaults for adapters the caller left null.
 */
package com.taobao.avplayer;

import android.app.Activity;

import com.taobao.avplayer.component.weex.module.DWInstanceModule;
import com.taobao.avplayer.utils.DWSystemUtils;
import com.taobao.media.MediaSystemUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class TBDWGifInstance extends DWGifInstance {
    static {
        //WindVane动态包
        DWRegisterWVEmbedView.registerIfNeeded();

        DWSystemUtils.sIsSupportWeex = WXEnvironment.isSupport();
        // A WXException from module registration is printed and ignored, so class loading still
        // completes.
        if (DWSystemUtils.sIsSupportWeex) {
            //初始化模块
            try {
                WXSDKEngine.registerModule("dwinstance", DWInstanceModule.class);
            } catch (WXException e) {
                e.printStackTrace();
            }
        }

        //默认页面埋点适配器
        DWAdapterManager.mDWEventAdapter = new DWEventAdapter();
    }

    public static class TBBuilder extends Builder{

        public TBBuilder(Activity activity) {
            super(activity);
            // Only the first builder records the application for both utility classes. Later
            // builders leave the stored value unchanged.
            if (DWSystemUtils.sApplication == null) {
                DWSystemUtils.sApplication = activity.getApplication();
                MediaSystemUtils.sApplication = activity.getApplication();
            }
        }

        public TBDWGifInstance create() {
            return new TBDWGifInstance(mParams);
        }
    }

    TBDWGifInstance(DWGifInstanceParams params) {
        super(params);
    }

    @Override
    protected void initAdapter(DWGifInstanceParams params) {
        // With null params no defaults are set, including the image adapter.
        if (params == null) {
            return;
        }
        //配置适配器
        if (params.mConfigAdapter == null) {
            this.mDWContext.mConfigAdapter = new DWConfigAdapter();
        }
        //配置参数适配器
        if (params.mConfigParamsAdapter == null) {
            this.mDWContext.mConfigParamsAdapter = new DWConfigParamsAdapter();
        }
        //网络适配器
        if (params.mNetworkAdapter == null) {
            this.mDWContext.mNetworkAdapter = new DWNetworkAdapter();
        }
        //user tracker
        if (params.mUTAdapter == null) {
            this.mDWContext.mUTAdapter = new DWUserTrackAdapter();
        }
        //alarm adapter
        if (params.mDWAlarmAdapter == null) {
            this.mDWContext.mDWAlarmAdapter = new DWStabilityAdapter();
        }
        //图片及GIF加载器
        this.mDWContext.mDWImageAdapter = new DWImageAdapter(this.mDWContext.getActivity());
    }
}
