/*
 * Plays spotlight effects over a supplied container in response to push messages of type 1065 for
 * the stream now playing. A NEW_ACTIVITY subtype makes SpotlightManager load an activity's items
 * with the message's delay, and TRIGGER plays it, but only while the activity is resumed and the
 * video is not in small mode. Lifecycle calls reach SpotlightManager only when
 * PelreRixGlobals.enableSpotLight() is true. mListener handles playback callbacks, showing toasts
 * only in debuggable builds and opening item details. Prefetch downloads are paused at
 * construction and restarted for the current anchor and live id in leaveLiveRoom, both skipped
 * when SpotlightSwitch reports prefetch closed.
 */
package com.taobao.taolive.room.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.gardelix.adapter.UserAccountAdapter;
import com.taobao.alilive.component.ViewComponent;
import com.taobao.live.prefetch.TBLivePrefetchManager;
import com.taobao.live.spotlight.SpotlightManager;
import com.taobao.live.spotlight.context.SpotlightSwitch;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.ActionUtils;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.taobao.taolive.sdk.device.MemoryInfo;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.common.LiveItem;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.taolive.sdk.model.message.TBLiveSpotlightMsg;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;

/**
 * 视频流闪效果UI容器
 */
public class SpotlightFrame extends ViewComponent {

    private static final String SPOTLIGHT_COMPONENT_NAME = "SpotlightFrame";

    /**
     * Supplied container that spotlight views are played into; onCreateView inflates nothing.
     */
    private ViewGroup mRootView;

    /**
     * Read by triggerSpotlight to refuse playback while in the background.
     */
    private boolean mActivityResume = true; // 当前是否处于前端(即onResume后置为true，onPause后置为false)

    /**
     * Zero until leaveLiveRoom reads them from the video info; they keep their earlier values if
     * parsing fails there.
     */
    private long mAnchorId = 0L;
    private long mLiveId = 0L;

    public SpotlightFrame(Context context, ViewGroup container) {
        super(context);
        mRootView = container;
        // Only type 1065 passes the filter, matching the listener's single case; unregistered in
        // onDestroy.
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
            @Override
            public boolean accept(int i) {
                return i == 1065;
            }
        });
        if (!SpotlightSwitch.isPrefetchClose()) {
            //先停止频综预加载
            TBLivePrefetchManager.getInstance().pauseDownloadTask();
        }
    }

    @Override
    public String getComponentName() {
        return SPOTLIGHT_COMPONENT_NAME;
    }

    /**
     * activity onResume时调用
     */
    @Override
    public void onResume() {
        super.onResume();
        mActivityResume = true;
        // The manager is resumed or paused only while it is running; mActivityResume is updated
        // even when spotlight is disabled.
        if (PelreRixGlobals.enableSpotLight() && SpotlightManager.getInstance().isRunning()) {
            SpotlightManager.getInstance().resume();
        }
    }

    /**
     * activity onPause时调用
     */
    @Override
    public void onPause() {
        super.onPause();
        mActivityResume = false;
        if (PelreRixGlobals.enableSpotLight() && SpotlightManager.getInstance().isRunning()) {
            SpotlightManager.getInstance().pause();
        }
    }

    /**
     * activity onStop时调用
     */
    @Override
    public void onStop() {
        super.onStop();
        if (PelreRixGlobals.enableSpotLight()) {
            // Stopping only aborts resource downloads; the manager itself is stopped in onDestroy.
            SpotlightManager.getInstance().abortDownloadResource();
        }
    }

    /**
     * activity onDestroy时调用
     */
    @Override
    public void onDestroy() {
        if (PelreRixGlobals.enableSpotLight()) {
            SpotlightManager.getInstance().stop();
        }

        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {

    }

    private void processSpotlightMsg(TBLiveSpotlightMsg spotlightMsg) {
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();

        // Messages for another live id are ignored, as are all messages while there is no video
        // info.
        if (videoInfo != null && videoInfo.liveId.equals(spotlightMsg.liveId)) {
            if (TBLiveSpotlightMsg.SpotlightMsgSubType.TRIGGER == spotlightMsg.getSubType()) {
                triggerSpotlight(spotlightMsg.activityId);
            } else if (TBLiveSpotlightMsg.SpotlightMsgSubType.NEW_ACTIVITY == spotlightMsg.getSubType()) {
                // The long activity id is turned into a string by concatenation, e.g. 123 becomes
                // "123".
                loadSpotlightItems(spotlightMsg.activityId + "", spotlightMsg.delayInterval);
            }
        }
    }

    private void triggerSpotlight(long activityId) {
        if (!mActivityResume) {
            if (AndroidUtils.isApkDebuggable()) {
                Toast.makeText(mContext, "不在前台,暂时不支持展示Spotlight组件", Toast.LENGTH_LONG).show();
            }
            return;
        }

        // Playback is also refused in small-window mode; a missing VideoViewManager does not block
        // it.
        VideoViewManager videoViewManager = VideoViewManager.getInstance();
        if (videoViewManager != null && videoViewManager.inSmallMode()) {
            if (AndroidUtils.isApkDebuggable()) {
                Toast.makeText(mContext, "小窗模式,暂时不支持展示Spotlight组件", Toast.LENGTH_LONG).show();
            }
            return;
        }
        MemoryInfo info = UserAccountAdapter.getDeviceAdapter().getMemoryInfo();
        //可用内存
        long freeMemory = (info.deviceTotalMemory - info.totalPSSMemory) / 1024L;
        SpotlightManager.getInstance().playSpotlightView(activityId, mContext, freeMemory, mRootView);
    }

    /**
     * Loads with no delay; the overload below passes the message's delayInterval. Both register
     * mListener and the device level through setBizCode before loading.
     */
    public void loadSpotlightItems(String activityId) {
        int deviceLevel = UserAccountAdapter.getDeviceAdapter().getDeviceLevel();
        SpotlightManager.getInstance().setBizCode("1", mListener, deviceLevel);
        SpotlightManager.getInstance().load(activityId);
    }

    public void loadSpotlightItems(String activityId, int delayInterval) {
        int deviceLevel = UserAccountAdapter.getDeviceAdapter().getDeviceLevel();
        SpotlightManager.getInstance().setBizCode("1", mListener, deviceLevel);
        SpotlightManager.getInstance().load(activityId, delayInterval);
    }

    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object data) {
            switch (type) {
                case 1065: {
                    // Checks the payload type and the global switch again before the cast.
                    if (data instanceof TBLiveSpotlightMsg && PelreRixGlobals.enableSpotLight()) {
                        processSpotlightMsg((TBLiveSpotlightMsg)data);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    private SpotlightManager.SpotlightListener mListener = new SpotlightManager.SpotlightListener() {
        @Override
        public void onReadyToPlay(long activityId) {
            if (AndroidUtils.isApkDebuggable()) {
                Toast.makeText(mContext, "Spotlight onReadyToPlay", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onResourceLoadFailed(String rsId, String rsWebUrl, String errorMsg) {
            if (AndroidUtils.isApkDebuggable()) {
                Toast.makeText(mContext, "Spotlight onResourceLoadFailed", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onPlayFailed(long activityId, String errorCode, String errorMsg) {
            if (AndroidUtils.isApkDebuggable()) {
                Toast.makeText(mContext, "Spotlight onPlayFailed", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onPlayCompleted(long activityId) {
            if (AndroidUtils.isApkDebuggable()) {
                Toast.makeText(mContext, "Spotlight onPlayCompleted", Toast.LENGTH_LONG).show();
            }
        }

        // Parses the item JSON into a LiveItem and opens its detail page; the cast requires
        // mContext to be an Activity.
        @Override
        public void goToItemDetailInMainThread(String itemContent, String utLog) {
            if (!TextUtils.isEmpty(itemContent)) {
                LiveItem liveItem = JSONObject.parseObject(itemContent, LiveItem.class);
                if (liveItem != null) {
                    ActionUtils.goToCommonDetail((Activity) mContext, liveItem, utLog);
                }
            }
        }

        @Override
        public String getPageName() {
            // Page name reported to SpotlightManager for this room page.
            return "Page_TaobaoLiveWatch";
        }
    };

    /**
     * Restarts the prefetch that the constructor paused, using the ids of the room being left.
     */
    public void leaveLiveRoom() {
        if (!SpotlightSwitch.isPrefetchClose()) {
            // Long.valueOf throws on a non-numeric id, and a missing broadcaster throws too; the
            // catch keeps the previous ids, zero at first, and prefetching still runs.
            try {
                VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
                if (videoInfo != null) {
                    mLiveId = Long.valueOf(videoInfo.liveId);
                    mAnchorId = Long.valueOf(videoInfo.broadCaster.accountId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String logMsg = mLiveId + ";" + "mAnchorId:" + mAnchorId;

            int deviceLevel = UserAccountAdapter.getDeviceAdapter().getDeviceLevel();
            //离开直播间，开始预加载
            TBLivePrefetchManager.getInstance().loadPrefetchTask(mAnchorId, mLiveId, deviceLevel, AndroidUtils.isNetworkMobileType(mContext));
            TBLivePrefetchManager.getInstance().clearPrefetchResource(mAnchorId, mLiveId);
        }


    }

}
