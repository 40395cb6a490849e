/*
 * Builds the player instance used in the shopping app. The static block runs once, when the class
 * is first initialized, and wires Weex modules and process-wide adapters into DWAdapterManager
 * before any instance exists. TBBuilder records the Application from the first Activity it sees,
 * and create() passes its params to the package-private constructor. initAdapter then gives every
 * adapter slot in mDWContext that the caller left null a default. It always installs the image,
 * network-status, danmaku, user-info and login adapters.
 */
package com.taobao.avplayer;

import android.app.Activity;

import com.taobao.avplayer.component.DWNetworkUtilsAdapter;
import com.taobao.avplayer.component.weex.WXSplayerModule;
import com.taobao.avplayer.component.weex.module.DWInstanceModule;
import com.taobao.avplayer.hiv.HivTBEventAdapter;
import com.taobao.avplayer.utils.DWSystemUtils;
import com.taobao.media.MediaSystemUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

/**
 * TBDWInstance用在手淘播放使用
 */
public class  TBDWInstance extends DWInstance{

    static{
        DWRegisterWVEmbedView.registerIfNeeded();

        // Module registration is skipped when Weex is unavailable. A WXException from registering
        // is printed and swallowed, so the class still loads and the adapters below are still set.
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

        // These three are replaced each time this class initializes. The config adapter below is
        // created only when none exists, so an instance already placed in DWAdapterManager is
        // kept.
        DWAdapterManager.mDWEventAdapter = new DWEventAdapter();
        DWAdapterManager.mHivEventAdapter = new HivTBEventAdapter();
        DWAdapterManager.mDWVideoMeasureAdapter = new DWVideoMeasureAdapter();
        if(DWAdapterManager.mDWConfigAdapter == null){
            DWAdapterManager.mDWConfigAdapter = new DWConfigAdapter();
        }
    }
    public static class TBBuilder extends Builder{

        public TBBuilder(Activity activity) {
            super(activity);
            // Only the first builder's Activity supplies the Application, and both utility classes
            // get it together; later builders leave them unchanged.
            if(DWSystemUtils.sApplication == null){
                DWSystemUtils.sApplication = activity.getApplication();
                MediaSystemUtils.sApplication = activity.getApplication();
            }
        }

        public TBDWInstance create() {
            return new TBDWInstance(mParams);
        }
    }

    TBDWInstance(DWInstanceParams params) {
        super(params);
    }

    /**
     * 初始化接口实现类
     * @param params
     */
    @Override
    protected void initAdapter(DWInstanceParams params){
        // With null params nothing is filled, and every adapter slot in mDWContext keeps its
        // current value.
        if(params == null){
            return;
        }
        // Each check reads the caller's params; a non-null value there means no default is
        // installed for that slot. The config default is the shared DWAdapterManager instance, not
        // a new object.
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
        if (params.mFileUploadAdapter ==null){
            mDWContext.mFileUploadAdapter = new DWFileUploadAdapter();
        }
        if (params.mNetworkFlowAdapter ==null){
            mDWContext.mNetworkFlowAdapter = new DWNetworkFlowAdapter();
        }
        if(params.mDWAlarmAdapter ==null){
            mDWContext.mDWAlarmAdapter = new DWStabilityAdapter();
        }

        if(params.mDWShareAdapter == null){
            mDWContext.mSharedapter = new DWTBShareAdapter();
        }

        // The new TLog adapter is also copied into the play context, so playback logging uses the
        // same instance.
        if (params.mDWTlogAdapter ==null){
            mDWContext.mTlogAdapter = new DWTLogAdapter();
            mDWContext.mPlayContext.mTLogAdapter = mDWContext.mTlogAdapter;
        }

        if(params.mTelecomAdapter == null){
            mDWContext.mTelecomAdapter = new DWTelecomAdapter();
        }
        // 必须要传入的实现接口类
        mDWContext.mNetworkUtilsAdapter = new  DWNetworkUtilsAdapter();
        // Like the network-status adapter above, these are set regardless of params and replace
        // any earlier values. The image adapter is bound to the context's Activity.
        mDWContext.mDWImageAdapter = new DWImageAdapter(mDWContext.getActivity());
        mDWContext.mDWImageLoaderAdapter = new DWImageLoaderAdapter();

        mDWContext.setDanmaEditAdapter(new DWDanmaEditAdapter());
        mDWContext.setUserInfoAdapter(new DWUserInfoAdapter());
        mDWContext.setUserLoginAdapter(new DWUserLoginAdapter());

    }
}
