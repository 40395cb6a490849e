package com.taobao.tblive_opensdk.publish4;

import android.content.BroadcastReceiver;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.core.event.bus.EventCenter;
import com.valtebex.core.event.bus.EventObserver;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.taobao.alilive.framework.components.ViewStubComponent;
import com.taobao.alilive.framework.mediaplatform.core.MediaPlatform;
import com.taobao.live4anchor.bindingview.top.TopBindingComponent;
import com.taobao.living.api.TBLSConfig;
import com.taobao.pelrerix_common.interactive.InteractiveFrame;
import com.taobao.pelrerix_opensdk.ApmLifecycleManager;
import com.taobao.pelrerix_opensdk.ChatViewRegistry;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.extend.dxManager.DxManager;
import com.taobao.pelrerix_opensdk.extend.liveRecord.DiagnoseRecorder;
import com.taobao.pelrerix_opensdk.midpush.RealTimeMsgView;
import com.taobao.pelrerix_opensdk.midpush.container.DynamicFrameView;
import com.taobao.pelrerix_opensdk.midpush.interactive.game.LiveGameController;
import com.taobao.pelrerix_opensdk.midpush.interactive.good.GoodsPackageController;
import com.taobao.tblive_opensdk.midpush.interactive.leadboard.LeadBoardView;
import com.taobao.pelrerix_opensdk.midpush.interactive.sei.SeiSender;
import com.taobao.pelrerix_opensdk.midpush.interactive.task.TaskFrame;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.WeblayerPopupController;
import com.taobao.tblive_opensdk.midpush.interactive.webview.WebLayerFrameV2;
import com.taobao.tblive_opensdk.publish4.store.KeyValueStore;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.widget.SlideConfirmPanel;
import com.taobao.pelrerix_opensdk.widget.camerazoom.CameraZoomWidget;
import com.taobao.pelrerix_opensdk.widget.chat.ChatWidget;
import com.taobao.pelrerix_opensdk.widget.chat.LiveNotifyFrame;
import com.taobao.pelrerix_opensdk.widget.chat.TopChatMessageWidget;
import com.taobao.pelrerix_opensdk.widget.device.DeviceStatView;
import com.taobao.tblive_opensdk.widget.dynamic.DynamicPopupManager;
import com.taobao.pelrerix_opensdk.widget.game.service.GameScreenLiveService;
import com.taobao.tblive_opensdk.widget.timemove.TimeMoveCompat;
import com.taobao.pelrerix_opensdk.widget.tool.ToolFrameNew3Anchor;
import com.taobao.pelrerix_opensdk.widget.tool.ToolItemUpdateListener;
import com.taobao.pelrerix_opensdk.widget.tool.ToolPanel;
import com.taobao.tblive_plugin.compat.TouchPasterCompat;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.tblive_qn_extend.share.QNShareFrame;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LiveFragment5 extends BaseLiveMainFragment implements Handler.Callback, View.OnClickListener, EventObserver, ToolItemUpdateListener {
    private boolean enableNewKMPView;
    protected ToolPanel mAddItemToolFrame;
    private BroadcastReceiver mBXBBroadcastReceiver;
    private CameraManualFocusCompat mCameraManualFocusCompat;
    private CameraZoomWidget mCameraZoomFrame;
    protected ChatWidget mChatFrame;

    private ViewStubComponent mComponentManager;
    private Handler mDataUserListHandler;
    protected DeviceStatView mDeviceStatFrameAnchor;
    private DiagnoseRecorder mDiagnoseRecorder;
    private DynamicFrameView mDynamicWeblayerFrame;
    protected GoodsPackageController mGoodListFrame;

    private View mGoodsTipView;
    protected ToolPanel mGoodsToolFrame;
    private ViewGroup mGuide1Layout;
    private ViewGroup mGuide2Layout;
    private TUrlImageView mGuideDataView;
    protected InteractiveFrame mInteractiveFrame;
    protected ToolPanel mInteractiveToolFrame;
    protected LeadBoardView mLeadBoard;
    protected LiveGameController mLiveGameController;
    protected LiveNotifyFrame mLiveNotifyFrame;
    private LivePunishFrameAnchor mLivePunishFrameAnchor;
    protected ToolPanel mMoreToolFrame;
    private Handler mNoticToLiveHandler;
    private TextView mNotiveToLiveHint;
    private RealTimeMsgView mRealTimePushFrameAnchor;
    private Handler mSEIHandler;
    private SeiSender mSeiDataManager;
    protected ToolPanel mShareToolFrame;
    private SlideConfirmPanel mSlideConfirmFrame;
    protected TaskFrame mTaskFrame;
    private Handler mTimerHandler;
    protected TopChatMessageWidget mTopMessageFrame;
    protected WeblayerPopupController mWebLayerFrame;
    protected WebLayerFrameV2 mWebLayerFrameV2;
    private TimeMoveCompat timeMoveCompat;
    private TopBindingComponent topComponent;
    private Handler mNoticeHandler = new Handler();
    private Handler mDataHandler = new Handler();
    private ExtendsCompat mExtendsCompat = new ExtendsCompat();
    private Runnable mNotiveToLiveRunnable = new Runnable() {
        @Override
        public void run() {
            if (mNotiveToLiveHint != null) {
                mNotiveToLiveHint.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Runs at most one diagnose task per message: only the first entry in "tasks" whose name is
     * "CaptureVideo" is handled, and the loop stops there. Null or empty input returns without
     * parsing. Other task names are ignored.
     */
    private void handleDiagnoseMessage(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JSONObject object = JSONObject.parseObject(data);
        if (object.containsKey("tasks")) {
            JSONArray tasks = object.getJSONArray("tasks");
            if (tasks != null && !tasks.isEmpty()) {
                for (int i = 0; i < tasks.size(); i++) {
                    JSONObject task = tasks.getJSONObject(i);
                    if (task != null && task.containsKey("name")
                            && TextUtils.equals("CaptureVideo", task.getString("name"))) {
                        // The task's "args" object is passed on as the recording request. It is
                        // tagged with the task name and with the top-level "taskId", so the
                        // recorder gets both beside its own arguments.
                        JSONObject jo = task.getJSONObject("args");
                        jo.put("taskName", "CaptureVideo");
                        jo.put("taskId", object.getString("taskId"));
                        runDiagnoseTask(jo);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The recorder is a shared instance. It is set up lazily on the first task, with this
     * fragment's context and callback. A new task is dropped, not queued, while a recording is
     * still running.
     */
    private void runDiagnoseTask(JSONObject task) {
        if (mDiagnoseRecorder == null) {
            mDiagnoseRecorder = DiagnoseRecorder.getInstance();
            mDiagnoseRecorder.init(getContext(), mTBOpenCallBackcallback);
        }
        if (!mDiagnoseRecorder.isRecording()) {
            mDiagnoseRecorder.startRecord(task);
        }
    }


    /**
     * Builds a push instance from the current builder config and the remote push config. It then
     * attaches the touch paster plugin, applies silent mode and hands the instance to the start
     * timer. The privacy picture loads asynchronously, so the overlay can arrive after the timer
     * has started.
     */
    private void treateStart(int delaySec, String liveId, final String title) {
        LivePushInstance liveInstance = new LivePushInstance(getActivity(), builder.build(), TaoLiveOrangeConfig.getPushConfig());
        // reuse the touch paster plugin if the instance already has one
        if (liveInstance.findLiveMediaPlugin(TouchPasterCompat.class.getName()) != null) {
            touchPasterCompat = (TouchPasterCompat) liveInstance.findLiveMediaPlugin(TouchPasterCompat.class.getName());
        } else {
            touchPasterCompat = new TouchPasterCompat();
            liveInstance.registerLiveMediaPlugin(TouchPasterCompat.class.getName(), touchPasterCompat);
        }
        // In silent mode both the local audio stream and the mic stream are muted before the timer
        // starts. Neither audio path is live when pushing begins.
        if (getSilent()) {
            liveInstance.muteLocalAudioStream(true);
            liveInstance.muteMicAudioStream(true);
        }
        startTimer(delaySec, liveId, title, liveInstance);
        // overlay the privacy picture once it has been loaded
        com.taobao.phenix.g.b_2.h().a(getGamePrivacyPictureUrl()).b(event -> {
            if (event != null && event.a() != null && event.a().getBitmap() != null) {
                touchPasterCompat.setTochBitmapWithFull(event.a().getBitmap(), "ScreenPrivacy");
            }
            return true;
        }).g();
    }

    /**
     * Insertion order is kept, so tool frames are destroyed in the order they were added.
     */
    private Map<String, ToolFrameNew3Anchor> toolFrame3Map = new LinkedHashMap<>();

    /**
     * Forwards the pause to every child component that exists. Each may still be null if it was
     * never created.
     */
    @Override
    public void onPause() {
        super.onPause();
        ViewStubComponent container = mComponentManager;
        if (container != null) {
            container.onPause();
        }
        if (mChatFrame != null) {
            mChatFrame.onPause();
        }
        if (mTaskFrame != null) {
            mTaskFrame.onPause();
        }
        mExtendsCompat.onDecoratePause();
        if (mLiveNotifyFrame != null) {
            mLiveNotifyFrame.onPause();
        }
        if (mDeviceStatFrameAnchor != null) {
            mDeviceStatFrameAnchor.onPause();
        }
        if (mLivePunishFrameAnchor != null) {
            mLivePunishFrameAnchor.onPause();
        }
        // The chat view is held in a static registry rather than by this fragment, so it is paused
        // through the registry.
        if (ChatViewRegistry.chatView != null) {
            ChatViewRegistry.chatView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ApmLifecycleManager.getInstance().onLifecycleEvent("live", "didDisappear", getContext());
    }

    /**
     * Tears down in three stages. First listeners and pending callbacks go, so no queued message
     * reaches a released component. Then child components are destroyed and nulled. Finally shared
     * singletons are cleared and the "dealloc" lifecycle event is reported last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The screen-capture service is stopped only for game mode or internal voice recording.
        // This check must come before the callback is set to null further down.
        if (mTBOpenCallBackcallback != null && (mTBOpenCallBackcallback.isGameMode() || mTBOpenCallBackcallback.isRecordVoiceInner())) {
            GameScreenLiveService.stopService(getContext());
        }

        // Unregistering from the engine and the event bus comes first, so no message or event
        // arrives while the components below are being destroyed.
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        EventCenter.getInstance().unregister(this);
        MediaPlatform.getInstance().release();
        if (mCameraManualFocusCompat != null) {
            mCameraManualFocusCompat.release();
        }
        if (mGoodsTipView != null) {
            mGoodsTipView.removeCallbacks(mHideGoodsHintRunnable);
        }
        if (mGuide1Layout != null) {
            mGuide1Layout.removeCallbacks(mShowGuide1Runnable);
        }
        if (mGuide2Layout != null) {
            mGuide2Layout.removeCallbacks(mShowGuide2Runnable);
        }
        // The time-move runnable is posted on the second guide layout, so it is removed from that
        // view too.
        if (mGuide2Layout != null) {
            mGuide2Layout.removeCallbacks(mTimeMoveRunnable);
        }
        if (mGuideDataView != null) {
            mGuideDataView.removeCallbacks(mGuideDataRunnable);
        }

        // Each handler has all its callbacks and messages removed before it is nulled. Otherwise a
        // delayed post could run against a destroyed fragment.
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacksAndMessages(null);
            mTimerHandler = null;
        }
        if (mSEIHandler != null) {
            mSEIHandler.removeCallbacksAndMessages(null);
            mSEIHandler = null;
        }
        if (mDataUserListHandler != null) {
            mDataUserListHandler.removeCallbacksAndMessages(null);
            mDataUserListHandler = null;
        }
        if (mSeiDataManager != null) {
            mSeiDataManager.release();
            mSeiDataManager = null;
        }

        if (mGoodListFrame != null) {
            mGoodListFrame.onDestroy();
            mGoodListFrame = null;
        }
        if (timeMoveCompat != null) {
            timeMoveCompat.onDestory();
        }
        // Each tool frame is destroyed and then the map is cleared. The later pass over the same
        // map finds it empty and does nothing.
        if (toolFrame3Map != null && toolFrame3Map.size() > 0) {
            for (ToolFrameNew3Anchor anchor : toolFrame3Map.values()) {
                if (anchor != null) {
                    anchor.onDestroy();
                }
            }
            toolFrame3Map.clear();
        }
        mExtendsCompat.OnLiveRecordDestroy();
        mExtendsCompat.OnInteractiveCardDestroy();
        mExtendsCompat.onDestoryHardwareMonitor();
        mExtendsCompat.clearAudioAnchorFrame();
        mExtendsCompat.clearAmbientSoundLiveFrame();
        if (mSlideConfirmFrame != null) {
            mSlideConfirmFrame.onDestroy();
            mSlideConfirmFrame = null;
        }
        // The share frame keeps the activity in a static field, so it is cleared here only in the
        // QianNiu build, where that frame is in use.
        if (ExtendsCompat.isQianNiu()) {
            QNShareFrame.mActivity = null;
        }
        if (mChatFrame != null) {
            mChatFrame.onDestroy();
            mChatFrame = null;
        }

        if (mLeadBoard != null) {
            mLeadBoard.unregister();
            mLeadBoard = null;
        }

        if (mLiveNotifyFrame != null) {
            mLiveNotifyFrame.onDestroy();
            mLiveNotifyFrame = null;
        }
        if (mDeviceStatFrameAnchor != null) {
            mDeviceStatFrameAnchor.onDestroy();
            mDeviceStatFrameAnchor = null;
        }
        if (mCameraZoomFrame != null) {
            mCameraZoomFrame.onDestroy();
            mCameraZoomFrame = null;
        }
        if (mLivePunishFrameAnchor != null) {
            mLivePunishFrameAnchor.onDestroy();
            mLivePunishFrameAnchor = null;
        }

        if (mInteractiveFrame != null) {
            mInteractiveFrame.onDestroy();
            mInteractiveFrame = null;
        }
        if (mTaskFrame != null) {
            mTaskFrame.onDestroy();
            mTaskFrame = null;
        }
        if (mWebLayerFrame != null) {
            mWebLayerFrame.onDestroy();
            mWebLayerFrame = null;
        }
        if (mWebLayerFrameV2 != null) {
            mWebLayerFrameV2.onDestroy();
            mWebLayerFrameV2 = null;
        }

        if (mTopMessageFrame != null) {
            mTopMessageFrame.unregisterMessageListener();
            mTopMessageFrame = null;
        }
        if (mGoodsToolFrame != null) {
            mGoodsToolFrame.onDestroy();
            mGoodsToolFrame = null;
        }
        if (mAddItemToolFrame != null) {
            mAddItemToolFrame.onDestroy();
            mAddItemToolFrame = null;
        }
        if (mInteractiveToolFrame != null) {
            mInteractiveToolFrame.onDestroy();
            mInteractiveToolFrame = null;
        }
        if (mShareToolFrame != null) {
            mShareToolFrame.onDestroy();
            mShareToolFrame = null;
        }
        if (mMoreToolFrame != null) {
            mMoreToolFrame.onDestroy();
            mMoreToolFrame = null;
        }
        // Removes entries through the iterator while walking the map, so the map can change during
        // the loop without a ConcurrentModificationException.
        if (toolFrame3Map != null && toolFrame3Map.size() > 0) {
            Iterator<Map.Entry<String, ToolFrameNew3Anchor>> iterator = toolFrame3Map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ToolFrameNew3Anchor> next = iterator.next();
                if (next.getValue() != null) {
                    next.getValue().onDestroy();
                }
                iterator.remove();
            }
        }
        if (ChatViewRegistry.chatView != null) {
            ChatViewRegistry.chatView.onDestory();
        }
        if (mComponentManager != null) {
            mComponentManager.onDestroy();
        }
        if (mLiveGameController != null) {
            mLiveGameController.release();
        }

        if (mDynamicWeblayerFrame != null) {
            mDynamicWeblayerFrame.onDestroy();
        }
        if (mRealTimePushFrameAnchor != null) {
            mRealTimePushFrameAnchor.onDestroy();
            mRealTimePushFrameAnchor = null;
        }
        // The receiver was registered with the local broadcast manager, so it has to be
        // unregistered from that same manager.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBXBBroadcastReceiver);
        if (mNoticeHandler != null) {
            mNoticeHandler.removeCallbacksAndMessages(null);
            mNoticeHandler = null;
        }
        if (mDataHandler != null) {
            mDataHandler.removeCallbacksAndMessages(null);
            mDataHandler = null;
        }
        // Handlers are nulled after their queues are cleared. Code that runs later must null-check
        // them before posting.
        mExtendsCompat.autoDestroy();
        if (mNoticToLiveHandler != null) {
            mNoticToLiveHandler.removeCallbacksAndMessages(null);
            mNoticToLiveHandler = null;
        }
        // Both hint runnables were posted on the hint view itself, so they are removed from that
        // view rather than from a handler.
        if (mNotiveToLiveHint != null) {
            mNotiveToLiveHint.removeCallbacks(mNotiveToLiveRunnable);
            mNotiveToLiveHint.removeCallbacks(mNotiveToLiveErrorRunnable);
        }
        // The key-value store, the Dx manager and the popup manager are process-wide singletons.
        // Clearing them here drops state that belongs to this live session.
        KeyValueStore.getInstance().clear();

        DxManager.getInstance().destroy();
        DynamicPopupManager.getInstance().dismissByKey("Page_Trace_Anchor_Live");

        // Cleared near the end because earlier steps, including the game-mode check, still read
        // the callback.
        if (mTBOpenCallBackcallback != null) {
            mTBOpenCallBackcallback = null;
        }
        // The top binding component is released only when the new view is enabled, matching the
        // case where it is in use.
        if (enableNewKMPView) {
            if (topComponent != null) {
                topComponent.release();
            }
        }
        ApmLifecycleManager.getInstance().onLifecycleEvent("live", "dealloc", getContext());
    }

    /**
     * The builder is shared across starts. Each treateStart builds a fresh config from its current
     * settings.
     */
    TouchPasterCompat touchPasterCompat;
    TBLSConfig.Builder builder = new TBLSConfig.Builder();
    private Runnable mShowGuide1Runnable;
    private Runnable mShowGuide2Runnable;
    private Runnable mTimeMoveRunnable;
    private Runnable mGuideDataRunnable;
}
