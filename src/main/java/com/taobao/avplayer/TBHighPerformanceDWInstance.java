/*
 * Builds the high-performance player instance. The static block registers Weex modules when
 * supported and installs the event, video-measure and, if absent, config adapters in
 * DWAdapterManager. TBBuilder records the Application once, and create() builds from
 * DWPerformaceParams. initAdapter supplies defaults for null slots and always installs the image,
 * network-status, danmaku, user and login adapters.
 */
package com.taobao.avplayer;

import android.app.Activity;

import com.taobao.avplayer.component.DWNetworkUtilsAdapter;
import com.taobao.avplayer.component.weex.WXSplayerModule;
import com.taobao.avplayer.component.weex.module.DWInstanceModule;
import com.taobao.avplayer.utils.DWSystemUtils;
import com.taobao.media.MediaSystemUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class TBHighPerformanceDWInstance extends DWHighPerformaceInstance {

    static {
        DWRegisterWVEmbedView.registerIfNeeded();
        // Registration is skipped without Weex, and a failed registration is printed and otherwise
        // ignored, so class initialization continues.
        DWSystemUtils.sIsSupportWeex = WXEnvironment.isSupport();
        if (DWSystemUtils.sIsSupportWeex) {
            try {
                WXSDKEngine.registerModule("dwinstance", DWInstanceModule.class);
                WXSDKEngine.registerModule("SplayerModule",
                        WXSplayerModule.class);
            } catch (WXException e) {
                e.printStackTrace();
            }
        }
        // The event and measure adapters are overwritten each time this class initializes. The
        // config adapter is created only when DWAdapterManager has none, so one set elsewhere is
        // kept.
        DWAdapterManager.mDWEventAdapter = new DWEventAdapter();
        DWAdapterManager.mDWVideoMeasureAdapter = new DWVideoMeasureAdapter();
        if(DWAdapterManager.mDWConfigAdapter == null){
            DWAdapterManager.mDWConfigAdapter = new DWConfigAdapter();
        }
    }

    public static class TBBuilder extends Builder {
        public TBBuilder(Activity activity) {
            super(activity);
            // The Application is captured from the first Activity only; later builders find it set
            // and skip this.
            if (DWSystemUtils.sApplication == null) {
                DWSystemUtils.sApplication = activity.getApplication();
                MediaSystemUtils.sApplication = activity.getApplication();
            }
        }

        /**
         * The covariant return type lets callers get a TBHighPerformanceDWInstance without a cast.
         */
        @Override
        public TBHighPerformanceDWInstance create() {
            return new TBHighPerformanceDWInstance(mParams);
        }
    }

    TBHighPerformanceDWInstance(DWPerformaceParams params) {
        super(params);
    }

    @Override
    protected void initAdapter(DWPerformaceParams params){
        // Null params leave mDWContext untouched.
        if(params == null){
            return;
        }
        // Defaults go only into slots the caller did not provide. The config default is the shared
        // DWAdapterManager instance.
        if (params.mConfigAdapter==null){
            mDWContext.mConfigAdapter = DWAdapterManager.mDWConfigAdapter;
        }
        if (params.mConfigParamsAdapter==null){
            mDWContext.mConfigParamsAdapter = new DWConfigParamsAdapter();
        }
        if (params.mNetworkAdapter==null){
            mDWContext.mNetworkAdapter = new DWNetworkAdapter();
        }
        if (params.mUTAdapter==null){
            mDWContext.mUTAdapter = new DWUserTrackAdapter();
        }

        if (params.mNetworkFlowAdapter ==null){
            mDWContext.mNetworkFlowAdapter = new DWNetworkFlowAdapter();
        }
        if(params.mDWAlarmAdapter ==null){
            mDWContext.mDWAlarmAdapter = new DWStabilityAdapter();
        }
        // The play context is pointed at the same TLog adapter, so both log through one object.
        if (params.mDWTlogAdapter ==null){
            mDWContext.mTlogAdapter = new DWTLogAdapter();
            mDWContext.mPlayContext.mTLogAdapter = mDWContext.mTlogAdapter;
        }
        if(params.mTelecomAdapter == null){
            mDWContext.mTelecomAdapter = new DWTelecomAdapter();
        }
        // 必须要传入的实现接口类
        mDWContext.mNetworkUtilsAdapter = new DWNetworkUtilsAdapter();
        // These are set regardless of params and replace any earlier values.
        mDWContext.mDWImageAdapter = new DWImageAdapter(mDWContext.getActivity());
        mDWContext.mDWImageLoaderAdapter = new DWImageLoaderAdapter();
        mDWContext.setDanmaEditAdapter(new DWDanmaEditAdapter());
        mDWContext.setUserInfoAdapter(new DWUserInfoAdapter());
        mDWContext.setUserLoginAdapter(new DWUserLoginAdapter());
    }
}
