/*
 * Shows notification banners and plays gift effects for a live room. Messages of type 70003 from
 * PelreRixVideoEngine arrive in onMessageReceived. Type 105 carries gift data, which becomes a
 * gift entity for GiftFacade and, when flagged as a face gift, an EffectGiftData queued for local
 * playback. Other types go through NotifyQueue, which calls back onNotify to animate the
 * ViewSwitcher banner. While the component is resumed, two main-looper handlers poll the server
 * for promote messages and face gifts. A shared effectsEnabled flag, set by a server query and by
 * WVEventService settings events, gates big-gift playback through GiftSettings.enableBigGift.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.common.event.center.EventCenter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.ta.utdid2.device.UTDevice;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.gardelix.framework.message.LiveNotifyMessage;
import com.taobao.gardelix.framework.message.NotifyMessage;
import com.taobao.gardelix.framework.services.NetworkService;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.tblive.gift.GiftFacade;
import com.taobao.android.tblive.gift.PelreRixGiftConfig;
import com.taobao.android.tblive.gift.adapter.GiftExecutor;
import com.taobao.android.tblive.gift.adapter.GiftListener;
import com.taobao.android.tblive.gift.adapter.GiftLogCallback;
import com.taobao.android.tblive.gift.adapter.GiftSettings;
import com.taobao.android.tblive.gift.biggift.BigGiftPlayCallback;
import com.taobao.android.tblive.gift.biggift.VideoGiftView;
import com.taobao.android.tblive.gift.log.GiftLogger;
import com.taobao.android.tblive.gift.model.GiftInfoDataEntity;
import com.taobao.android.tblive.gift.model.TBLiveGiftEntity;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.callback.DownloadListener;
import com.taobao.tao.log.TLog;
import com.taobao.taobaoavsdk.util.DeviceModelChecker;
import com.taobao.pelrerix_common.utils.FileHelper;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.b.DeviceLevelCache;
import com.taobao.pelrerix_opensdk.common.InteractiveCardCallback;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.extend.dxManager.DxManager;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.widget.chat.effcetGift.data.EffectGiftData;
import com.taobao.pelrerix_opensdk.widget.chat.effcetGift.task.CallbackTask;
import com.taobao.pelrerix_plugin.beautyDebug.task.TaskManager;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示消息飘条及礼物特效
 */
public class LiveNotifyFrame extends BaseComponent2 implements MessageCenter.MessageListener, NotifyQueue.Listener {

    /**
     * These type codes are compared with NotifyMessage type strings. Only 105 takes the gift path,
     * 103 is sent as the poll request type, and every other type is shown as a banner.
     */
    public static final String MSG_TYPE_FLOW = "101";
    public static final String MSG_TYPE_REWARD = "102";
    public static final String MSG_TYPE_PROMOTE = "103";
    public static final String MSG_TYPE_GIFT = "105";

    private ViewSwitcher viewSwitcher;
    private NotifyQueue notifyQueue;

    private View rootView;
    private VideoGiftView bigGiftVideoView;
    private RelativeLayout bigGiftTextLayout;
    private TextView bigGiftTextView;

    private PelreRixGiftConfig giftManager;
    private GiftSettings giftConfig;
    /**
     * Device capability gate, computed once in initGiftListeners. Big gifts play only when this
     * flag, effectsEnabled and the remote big-gift switch are all true.
     */
    private boolean giftAnimationEnabled = true;
    // 是否开启了礼物特效
    private boolean effectsEnabled = true;
    private BigGiftPlayCallback bigGiftObserver;
    /**
     * Handler on the looper returned by SdkLog.getLooper. The GiftExecutor given to GiftFacade
     * posts every non-null gift runnable here.
     */
    private Handler mainHandler = new Handler(SdkLog.getLooper(SdkLog.defaultThread));
    private WVEventListener wvEventListener;

    /**
     * Hides the banner maxTime ms after the latest onNotify. ViewSwitcher.reset() hides both child
     * views and clears the first-animation state before the switcher is set to GONE.
     */
    private Runnable hideNotifyTask = new Runnable() {
        @Override
        public void run() {
            if (viewSwitcher != null) {
                viewSwitcher.reset();
                viewSwitcher.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Passed to the big-gift player controller in initGiftViews.
     */
    private Fragment hostFragment;

    /**
     * rootView is searched for the big-gift video, caption layout and caption text views; they are
     * looked up there rather than in the inflated container.
     */
    public LiveNotifyFrame(Context context, View view, Fragment fragment) {
        super(context);
        rootView = view;
        hostFragment = fragment;
    }

    /**
     * Setup happens only when a ViewStub is given. With null, no layout, queue or message listener
     * is created and the component does nothing.
     */
    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_live_notify_frame);
            mContainer = viewStub.inflate();
            viewSwitcher = mContainer.findViewById(R.id.view_switcher);
            viewSwitcher.setInAnimation(mContext, R.anim.message_right_in);
            viewSwitcher.setOutAnimation(mContext, R.anim.message_fade_out);
            viewSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    return new LiveNotifyView(mContext);
                }
            });
            // Resets after setFactory so the first showNext starts from a clean state with both
            // LiveNotifyView children hidden.
            viewSwitcher.reset();
            // The queue must exist before the message listener is registered below, because
            // onMessageReceived enqueues into it.
            notifyQueue = new NotifyQueue(LiveNotifyFrame.this);
            // The vs_gift view is cast to ViewStub and handed to GiftFacade.init.
            View giftLayout = mContainer.findViewById(R.id.vs_gift);
            initGiftViews((ViewStub) giftLayout);
            // The registration filter admits only type 70003, and onMessageReceived checks the
            // type again.
            PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
                @Override
                public boolean accept(int messageType) {
                    return messageType == 70003;
                }
            });
        }
    }

    /**
     * All gift setup depends on finding the big-gift video view in rootView. If it is absent, no
     * settings query, gift manager, observer, WV listener or GiftFacade init happens, and
     * effectsEnabled keeps its default of true.
     */
    private void initGiftViews(ViewStub viewStub){
        bigGiftVideoView = (VideoGiftView) rootView.findViewById(R.id.taolive_big_gift_video_view);
        bigGiftTextLayout = (RelativeLayout) rootView.findViewById(R.id.taolive_big_gift_text_layout);
        bigGiftTextView = (TextView) rootView.findViewById(R.id.taolive_big_gift_text_view);

        if(bigGiftVideoView != null){
            // The settings query is asynchronous, so its answer may arrive after GiftFacade is
            // ready; enableBigGift reads the flag on each call, so a late answer still takes
            // effect.
            queryEffectSetting();
            initGiftLogger();
            registerWvEventListener();
            if (mContext != null) {
                bigGiftVideoView.initPlayerController(mContext.getApplicationContext(), hostFragment);
            }
            // initGiftListeners builds giftManager and bigGiftObserver, so it must run before
            // GiftFacade.init and addObserver use them; if it ran later, both would receive null.
            initGiftListeners();
            // GiftFacade's work runs through this executor, which drops null runnables and posts
            // the rest to mainHandler.
            GiftFacade.init(mContext, viewStub, giftManager, new GiftExecutor() {
                @Override
                public void execute(Runnable runnable) {
                    if(runnable == null) return;
                    if(mainHandler != null){
                        mainHandler.post(runnable);
                    }
                }
            });

            // The big-gift switch is read only once, here. If it is off at init, the video view is
            // never attached or observed for this component's lifetime, even if the switch turns
            // on later.
            if(TaoLiveOrangeConfig.isBigGiftEnabled()) {
                GiftFacade.attachBigGiftView(bigGiftVideoView);
                bigGiftVideoView.addObserver(bigGiftObserver);
            }
        }
    }

    /**
     * Installs the log bridge only when GiftLogger has none. The first component to initialise
     * keeps its callback, and later instances reuse it.
     */
    private void initGiftLogger(){
        if(GiftLogger.getLogCallback() != null) return;
        GiftLogger.setLogCallback(new GiftLogCallback() {
            @Override
            public void logD(String nameSpace, String logTxt) {
                TLog.logd("LiveNotifyFrame", nameSpace, logTxt);
            }

            @Override
            public void logI(String nameSpace, String logTxt) {
                TLog.logi("LiveNotifyFrame", nameSpace, logTxt);

            }

            @Override
            public void logE(String nameSpace, String logTxt) {
                TLog.loge("LiveNotifyFrame", nameSpace, logTxt);
            }

            @Override
            public void logException(String nameSpace, String logTxt, Exception exception) {
                TLog.loge("LiveNotifyFrame", nameSpace, logTxt);
            }
        });
    }

    /**
     * Builds three collaborating objects: the GiftSettings read by the gift library, the
     * PelreRixGiftConfig manager with a logging-only GiftListener, and the observer that drives
     * the big-gift caption.
     */
    private void initGiftListeners() {
        // Example: device level 2 with a configured limit of 3 passes (2 <= 3), and then
        // Build.MODEL must not appear in the low-device list. Failing either test disables big
        // gifts for this instance.
        giftAnimationEnabled = DeviceLevelCache.getDeviceLevel() <= TaoLiveOrangeConfig.getBigGiftDeviceLevel() &&
            !DeviceModelChecker.isModelInList(Build.MODEL, TaoLiveOrangeConfig.getGiftLowDeviceList());

        // The config getters call TaoLiveOrangeConfig on every call instead of storing values
        // here, so config changes reach the gift library without rebuilding this object.
        giftConfig = new GiftSettings() {
            @Override
            public boolean enableBigGift() {
                // Evaluated on every call. For example, a capable device with effects switched off
                // in settings returns false even when the remote switch is on.
                return giftAnimationEnabled && effectsEnabled && TaoLiveOrangeConfig.isBigGiftEnabled();
            }

            @Override
            public int getBigGiftMemoryLimit() {
                return TaoLiveOrangeConfig.getBigGiftMemoryLimit();
            }

            @Override
            public int getSmallGiftShowTime() {
                return TaoLiveOrangeConfig.getSmallGiftShowTime();
            }

            @Override
            public int getGiftMaxValidData() {
                return TaoLiveOrangeConfig.getGiftMaxValidData();
            }

            @Override
            public int getGiftPoolMaxSize(){
                return TaoLiveOrangeConfig.getGiftPoolMaxSize();
            }

            @Override
            public long getBigGiftDownloadTimeout() {
                return TaoLiveOrangeConfig.getBigGiftDownloadTimeout();
            }

            @Override
            public boolean isGiftEnabled() {
                return TaoLiveOrangeConfig.isGiftEnabled();
            }

            @Override
            public DXRootView createDXView(String templateUrl) {
                return DxManager.getInstance().createDX(mContext, templateUrl);
            }

            @Override
            public void renderDXView(DXRootView root, JSONObject data) {
                DxManager.getInstance().renderDX(root, data);
            }

            @Override
            public String getGiftTypeList() {
                // Fixed comma-separated list of gift types handed to the gift library.
                return "1,2,99";
            }

            @Override
            public String getUtdid() {
                return UTDevice.getUtdid(SystemUtils.sApplication);
            }

            @Override
            public String getConfigProvider() {
                return NetworkService.getPlayback().getConfigProvider();
            }

            @Override
            public boolean isExtraEnabled() {
                return false;
            }
        };

        // The GiftListener only logs. Download failures, play errors, memory-limit hits and
        // unsupported gifts change no state in this component.
        giftManager = new PelreRixGiftConfig(giftConfig, new GiftListener() {
            @Override
            public void onDownloadSuccess(TBLiveGiftEntity entity) {
                TLog.logi("LiveNotifyFrame", "onDownloadSuccess", "success");

            }

            @Override
            public void onDownloadFail(TBLiveGiftEntity entity, String msg, String errCode) {
                TLog.loge("LiveNotifyFrame", "onDownloadFail", "fail " + msg + errCode);
            }

            @Override
            public void onBigGiftShow(TBLiveGiftEntity entity) {
                TLog.logi("LiveNotifyFrame", "onBigGiftShow", "show");

            }

            @Override
            public void onBigGiftPlayError(TBLiveGiftEntity entity) {
                TLog.loge("LiveNotifyFrame", "onBigGiftPlayError", "fail");
            }

            @Override
            public void onBigGiftMemoryLimit(TBLiveGiftEntity entity, int usedMemory, int maxMemory) {
                TLog.logw("LiveNotifyFrame", "onBigGiftMemoryLimit", "onBigGiftMemoryLimit");
            }

            @Override
            public void onBigGiftNotSupport(TBLiveGiftEntity entity) {
                TLog.logw("LiveNotifyFrame", "onBigGiftNotSupport", "onBigGiftNotSupport");
            }
        });

        // Shows the caption while a big gift plays, and hides it when the gift finishes or fails.
        bigGiftObserver = new BigGiftPlayCallback() {
            @Override
            public void onBigGiftStart(TBLiveGiftEntity entity) {
                if (entity != null) {
                    // Default caption: nick N, gift Rose and count 3 give "N 送出 Rosex3". Content
                    // type "1" instead builds "N <prefix> <center> Rose x3" from the entity's
                    // prefix and center text.
                    String bigGiftTxt = entity.mSenderNick + " 送出 " + entity.mGiftName + "x" + entity.mGiftCount;
                    if (TextUtils.equals(entity.mContentType, "1")) {
                        bigGiftTxt = entity.mSenderNick + " " + entity.mContentPrefix + " " + entity.mContentCenter + " " + entity.mGiftName+" x"+entity.mGiftCount;
                    }
                    bigGiftTextView.setText(bigGiftTxt);
                    bigGiftTextLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onBigGiftFinish(TBLiveGiftEntity entity) {
                bigGiftTextLayout.setVisibility(View.GONE);
            }

            @Override
            public void onBigGiftError(String nameSpace, TBLiveGiftEntity entity) {
                bigGiftTextLayout.setVisibility(View.GONE);
            }
        };
    }

    /**
     * The lambda forwards every WVEventService event to handleWvEvent. The stored reference is
     * what onDestroy removes.
     */
    private void registerWvEventListener(){
        wvEventListener = (id, wvEventContext, objects) -> handleWvEvent(id, wvEventContext, objects);
        WVEventService.getInstance().addEventListener(wvEventListener);
    }

    // 监听设置页的特效开关变化
    private WVEventResult handleWvEvent(int id, WVEventContext wVEventContext, Object[] params) {
        // Only event id 3005 is handled. Its first parameter must be a JSON string such as
        // {"event":"liveSettingsChange","param":{"effects":"false"}}, which sets effectsEnabled to
        // false. Any value other than "true" disables effects, and a missing "effects" key leaves
        // the flag unchanged.
        switch (id) {
            case 3005:
                if (params[0] instanceof String) {
                    JSONObject ret = JSON.parseObject((String) params[0]);
                    if(ret != null && ret.containsKey("event") &&
                        TextUtils.equals(ret.getString("event"), "liveSettingsChange") &&
                        ret.containsKey("param")){
                        JSONObject param = ret.getJSONObject("param");
                        if(param != null && param.containsKey("effects")){
                            effectsEnabled = TextUtils.equals("true", param.getString("effects"));
                        }
                    }
                }
                break;
        }
        // Returns null for every event, whether handled or not.
        return null;
    }

    /**
     * Listeners are removed first so no new messages or events arrive, then the gift library is
     * destroyed. Finally both polling handlers are cleared and nulled, so callbacks that check for
     * null stop rescheduling.
     */
    @Override
    public void onDestroy() {
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
        if(wvEventListener != null){
            WVEventService.getInstance().removeEventListener(wvEventListener);
            wvEventListener = null;
        }
        // The observer is removed only when both the view and the observer exist; the video view
        // reference is then dropped.
        if(bigGiftVideoView != null && bigGiftObserver != null){
            bigGiftVideoView.removeObserver(bigGiftObserver);
            bigGiftObserver = null;
            bigGiftVideoView = null;
        }
        GiftFacade.destroy();
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
            pollHandler = null;
        }
        if (faceHandler != null) {
            faceHandler.removeCallbacksAndMessages(null);
            faceHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(int messageType, Object message) {
        // Type 105 payloads take the gift path. Any other NotifyMessage is queued as a banner,
        // with default show times filled in.
        if (messageType == 70003 && message instanceof NotifyMessage) {
            NotifyMessage liveMessage = (NotifyMessage)message;
            if(MSG_TYPE_GIFT.equals(liveMessage.getType())){
                // A 105 message that is not a LiveNotifyMessage, or whose extend map lacks
                // giftEffectInfo, is ignored.
                if(message instanceof LiveNotifyMessage){
                    LiveNotifyMessage notifyMessage = (LiveNotifyMessage)message;
                    if(notifyMessage != null && notifyMessage.extend != null && notifyMessage.extend.size() > 0 && notifyMessage.extend.containsKey("giftEffectInfo")){
                        // The extend value is turned into a string with String.valueOf and parsed
                        // as a JSON object.
                        JSONObject giftEffectInfo = JSON.parseObject(String.valueOf(notifyMessage.extend.get("giftEffectInfo")));
                        // Face gifts are also queued for local playback, and the same payload
                        // still continues to GiftFacade below.
                        if (giftEffectInfo.containsKey("faceGift") && giftEffectInfo.getBoolean("faceGift")) {
                            EffectGiftData giftData = new EffectGiftData();
                            giftData.faceGiftUrl = giftEffectInfo.getString("faceGiftUrl");
                            giftData.giftId = giftEffectInfo.getString("giftId");
                            giftData.transactionId = giftEffectInfo.getString("transactionId");

                            enqueueEffectGift(giftData);
                        }
                        // Rebuilds the wrapper shape {"giftEffectInfo":{...}} and passes it as a
                        // JSON string to transferToGiftEntity.
                        JSONObject wrapperObject = new JSONObject();
                        wrapperObject.put("giftEffectInfo", giftEffectInfo);

                        TBLiveGiftEntity giftEntity = GiftInfoDataEntity.transferToGiftEntity(JSON.toJSONString(wrapperObject), giftConfig, "12321");
                        GiftFacade.addGift(giftEntity);

                        // The same entity is also posted on EventCenter under the float-window
                        // gift event name.
                        EventCenter.getInstance().postEvent("gardelix_anchor_float_window_gift_message", giftEntity);
                    }
                }
            }else {
                notifyQueue.enqueue(liveMessage, true);
            }
        }
    }

    /**
     * Called by NotifyQueue once per dequeued message, spaced by each message's minTime.
     */
    @Override
    public void onNotify(NotifyMessage message) {
        if (message instanceof LiveNotifyMessage) {
            LiveNotifyMessage notifyMsg = (LiveNotifyMessage)message;
            if(!MSG_TYPE_GIFT.equals(notifyMsg.type)){
                // The switcher alternates between its two factory-made LiveNotifyView children:
                // the hidden child gets the new message, and showNext animates it in.
                LiveNotifyView notifyView = (LiveNotifyView)viewSwitcher.getNextView();
                notifyView.setMessage((LiveNotifyMessage)message);
                viewSwitcher.setVisibility(View.VISIBLE);
                viewSwitcher.showNext();
                // Removing the pending hide first makes each banner restart the timer. With the
                // defaults, the next banner may appear after 3000 ms, and the frame hides 10000 ms
                // after the last one.
                viewSwitcher.removeCallbacks(hideNotifyTask);
                viewSwitcher.postDelayed(hideNotifyTask, notifyMsg.maxTime);
            }

            // Separately from the banner, the title and content can be copied into the comment
            // list as a ChatMessage. This also runs for type 105, which skips the banner.
            if (notifyMsg.insertToComments) {
                ChatMessage msg = new ChatMessage();
                msg.mUserNick = notifyMsg.title;
                msg.mContent = notifyMsg.content;
                EventCenter.getInstance().postEvent("com.taobao.taolive.room.add_item", msg);
            }
        }
    }

    /**
     * Polling starts at once on resume: MG_LIVE_POLL polls immediately and schedules the next
     * poll, and the face-gift pull starts its own 10 s cycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        initPollHandler();
        pollHandler.sendEmptyMessage(MG_LIVE_POLL);
        startFacePull();
    }

    @Override
    public void onPause() {
        // Clears all pending polls and resets pollCount, so the next resume sends requestCount 0
        // again.
        super.onPause();
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
        pollCount = 0;
        stopFacePull();
    }

    /**
     * Created lazily on the first resume and kept across pauses. onDestroy nulls it, and poll
     * callbacks check for null before scheduling.
     */
    private Handler pollHandler;
    private final static int MG_LIVE_POLL = 0x2713;
    private final static int MG_RETRY_POLL = 0x2712;
    private final static int MG_LIVE_CANCEL_POLL = 0x2714;
    /**
     * Sent as requestCount; it counts successful responses since the last resume.
     */
    private int pollCount = 0;
    /**
     * Last successful poll response. onError reuses its interval to schedule a retry.
     */
    private PollMsgInfo pollInfo;

    private void initPollHandler() {
        if (pollHandler != null) {
            return;
        }
        pollHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // MG_RETRY_POLL polls once without scheduling anything itself, so the next
                    // poll depends on the interval in the response.
                    case MG_RETRY_POLL:
                        pollLiveMessages();
                        break;
                    case MG_LIVE_POLL:
                        pollLiveMessages();
                        if (pollHandler != null) {
                            // 5 * 60 * 1000 = 300000 ms, so the base cycle polls every five
                            // minutes until a successful response clears it.
                            pollHandler.sendEmptyMessageDelayed(MG_LIVE_POLL, 5 * 60 * 1000);
                        }
                        break;
                    case MG_LIVE_CANCEL_POLL:
                        if (pollHandler != null) {
                            pollHandler.removeCallbacksAndMessages(null);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Reads the effects setting once. From the first entry of singleTypeSettingList, it scans
     * singleSettingList for the item whose settingValue is "effects" and stores whether its
     * chosenOptionValue equals "true", stopping at the first match.
     */
    private void queryEffectSetting(){
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.setting.center.query";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("version","3");
        request.paramMap = requestParam;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null && response.data.containsKey("singleTypeSettingList")) {
                    JSONArray singleTypeSettingList = response.data.getJSONArray("singleTypeSettingList");
                    if(singleTypeSettingList != null && singleTypeSettingList.size() > 0){
                        JSONObject singleTypeSetting = singleTypeSettingList.getJSONObject(0);
                        if(singleTypeSetting != null && singleTypeSetting.containsKey("singleSettingList")){
                            JSONArray singleSettingList = singleTypeSetting.getJSONArray("singleSettingList");
                            if(singleSettingList != null && singleSettingList.size() > 0){
                                for (int i = 0; i < singleSettingList.size(); i++){
                                    JSONObject singleSetting = singleSettingList.getJSONObject(i);
                                    if(singleSetting != null && singleSetting.containsKey("settingValue")){
                                        String effectValue = singleSetting.getString("settingValue");
                                        if ("effects".equals(effectValue)) {
                                            effectsEnabled = "true".equals(singleSetting.getString("chosenOptionValue"));
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // On error the flag keeps its current value, which is true unless a WV event has
            // changed it.
            @Override
            public void onError(TBResponse response) {
            }
        }, request);
    }

    /**
     * Returns without a request when the ExtendsCompat host check is true, or when there is no
     * video info or live id. After a skip, only an MG_LIVE_POLL caller reschedules; a skipped
     * retry ends its chain.
     */
    private void pollLiveMessages() {
        if(ExtendsCompat.isTaoBao()){
            return;
        }
        VideoInfo videoInfo = LiveDataHolder.getVideoInfo();
        if (videoInfo == null) {
            return;
        }
        String liveId = videoInfo.liveId;
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.poll.live.message";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("liveId", liveId);
        // Asks for type 103 messages.
        requestParam.put("type", MSG_TYPE_PROMOTE);
        requestParam.put("requestCount", String.valueOf(pollCount));
        request.paramMap = requestParam;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // A success drops every pending message, including the five-minute MG_LIVE_POLL,
                // so from then on the cycle follows the server interval. For example, interval 30
                // schedules MG_RETRY_POLL after 30 * 1000 = 30000 ms, while interval 0 schedules
                // nothing and polling stops until the next resume.
                if (response != null && response.data != null && pollHandler != null) {
                    pollHandler.removeCallbacksAndMessages(null);
                    pollInfo = (PollMsgInfo) JSON.parseObject(response.data.toJSONString(), PollMsgInfo.class);
                    if (pollInfo != null) {
                        if (pollInfo.messageList != null && !pollInfo.messageList.isEmpty()) {
                            for (LiveNotifyMessage liveMsg : pollInfo.messageList) {
                                // Polled messages use the same banner queue and default show times
                                // as pushed messages.
                                notifyQueue.enqueue(liveMsg, true);
                            }
                        }
                        if (pollInfo.interval > 0) {
                            pollHandler.sendEmptyMessageDelayed(MG_RETRY_POLL, pollInfo.interval * 1000);
                        }
                    }
                    // Incremented only when data is present; a null response neither counts nor
                    // reschedules.
                    pollCount++;
                }
            }

            @Override
            public void onError(TBResponse response) {
                // Retries only if an earlier success left an interval above zero; before any
                // success, an error leaves the five-minute poll in place. The base poll is removed
                // so the retry chain replaces it.
                if (pollHandler != null && pollInfo != null && pollInfo.interval > 0) {
                    pollHandler.removeMessages(MG_LIVE_POLL);
                    pollHandler.sendEmptyMessageDelayed(MG_RETRY_POLL, pollInfo.interval * 1000);
                }
            }
        }, request);
    }

    private static final String MSG_TYPE_FACE_PULL = "mtop.iliad.interact.face.pull";

    private static final int MSG_FAST_PULL_FACE = 10086123;

    /**
     * 10 * 1000 = 10000 ms between face-gift pulls.
     */
    private static final int PULL_FACE_INTERVAL = 10*1000;


    private Handler faceHandler;

    /**
     * Id of the latest face-gift download, -1 before the first one. Each new download cancels the
     * previous id.
     */
    private int downloadId = -1;

    private void initFaceHandler() {
        if (faceHandler != null) {
            return;
        }
        faceHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_FAST_PULL_FACE:
                        pullFaceGifts();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * The first pull runs at once; pullFaceGifts then re-arms itself every PULL_FACE_INTERVAL
     * until stopFacePull clears the handler.
     */
    private void startFacePull() {
        initFaceHandler();
        faceHandler.sendEmptyMessage(MSG_FAST_PULL_FACE);
    }

    private void stopFacePull() {
        if (faceHandler != null) {
            faceHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sends the request with no parameters and re-arms the timer right away, without waiting for
     * the response, so pulls come every 10 s whether or not they succeed.
     */
    private void pullFaceGifts() {
        TBRequest request = new TBRequest();
        request.apiName = MSG_TYPE_FACE_PULL;
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> requestParam = new HashMap<String, String>();
        request.paramMap = requestParam;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null && response.data.get("list") != null) {
                    // Expects a "list" entry in the data; if it is missing, nothing is enqueued.
                    List<EffectGiftData> giftDataList = JSONArray.parseArray(response.data.get("list").toString(), EffectGiftData.class);
                    // Each parsed item goes through enqueueEffectGift, which drops transaction ids
                    // already seen, so an item returned by several pulls plays once.
                    if(giftDataList != null && giftDataList.size() > 0){
                        for(EffectGiftData giftData:giftDataList){
                            enqueueEffectGift(giftData);
                        }
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {

            }
        }, request);

        faceHandler.sendEmptyMessageDelayed(MSG_FAST_PULL_FACE, PULL_FACE_INTERVAL);
    }

    /**
     * FIFO of pending face-gift tasks. currentEffectTask is the task playing now; null means the
     * chain is idle and the next enqueue must start it.
     */
    private ArrayDeque<CallbackTask<EffectGiftData>> effectTaskQueue = new ArrayDeque();
    private CallbackTask<EffectGiftData> currentEffectTask;
    /**
     * Every transaction id ever queued, kept for the component's lifetime to drop repeats from
     * both pushes and pulls. A null id is accepted once, since ArrayList.contains matches null.
     */
    private List<String> handledTransactionIds = new ArrayList<>();

    /**
     * Synchronized on this component. Example: ids A, B, A produce two tasks, and the second A
     * returns at once.
     */
    public synchronized void enqueueEffectGift(EffectGiftData gift) {
        if (!handledTransactionIds.contains(gift.transactionId)) {
            handledTransactionIds.add(gift.transactionId);
        } else {
            return;
        }
        // The task's onSuccess plays the gift file, and onFailure skips to the next task.
        effectTaskQueue.offer(new CallbackTask<EffectGiftData>(gift) {
            @Override
            public void onSuccess(EffectGiftData result) {
                playFaceGiftFile(gift.faceGiftUrl);
            }

            @Override
            public void onFailure(Throwable error) {
                playNextEffect();
            }
        });
        // Starts playback only when idle; otherwise the running chain reaches this task through
        // playNextEffect.
        if (currentEffectTask == null) {
            playNextEffect();
        }
    }

    /**
     * Advances the chain. When the queue is empty, currentEffectTask becomes null, which marks the
     * chain idle for the next enqueue.
     */
    private void playNextEffect() {
        currentEffectTask = effectTaskQueue.poll();
        if (currentEffectTask != null) {
            TaskManager.execute2(currentEffectTask);
        }
    }



    private void playFaceGiftFile(String faceGiftUrl) {
        // The cache path is cacheDir/<url.hashCode()>; for example, a hash of -123 gives .../-123,
        // so the same URL always maps to the same unzipped folder.
        final String filePath = FileHelper.normalizePath(FileHelper.getCacheDir(mContext) + File.separator + faceGiftUrl.hashCode());
        final File file = new File(filePath);
        if (file.exists()) {
            // On a cache hit, the path goes to the host context's onInteractiveCardClick and is
            // held for 3000 ms. It is then cleared with an empty path, and after another 1000 ms
            // the next effect starts. The sleeps block whichever thread runs this.
            if (mContext instanceof InteractiveCardCallback) {
                try {
                    ((InteractiveCardCallback) mContext).onInteractiveCardClick(filePath);
                    Thread.sleep(3000);
                    ((InteractiveCardCallback) mContext).onInteractiveCardClick("");
                    Thread.sleep(1000);
                    playNextEffect();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // On a cache miss, the file is downloaded and unzipped, and then this method is
            // entered again and finds the folder.
            downloadFaceGift(mContext, faceGiftUrl);
        }
    }

    private void downloadFaceGift(Context context, String url){
        // Cancels the previous download id before starting a new download; before the first
        // download, the id passed is -1.
        Downloader.getInstance().cancel(downloadId);
        downloadId = Downloader.getInstance().download(url,
                "anchor", new DownloadListener() {
                    @Override
                    public void onDownloadError(String s, int i, String s1) {
                        // A failed download skips this gift and moves on to the next.
                        playNextEffect();
                    }

                    @Override
                    public void onDownloadProgress(int i) {

                    }

                    @Override
                    public void onDownloadFinish(String s, String s1) {
                        try {
                            // Unzips into the same hash-named folder that playFaceGiftFile looks
                            // for, so the recursive call takes the cache-hit branch.
                            String filePath = FileHelper.normalizePath(FileHelper.getCacheDir(context) + File.separator + url.hashCode());
                            FileHelper.unzip(s1, filePath);
                            File f = new File(filePath);
                            // If unzipping produces no folder, the next effect is started.
                            if(f.exists()){
                                playFaceGiftFile(url);
                            } else {
                                playNextEffect();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            Log.e("LiveNotifyFrame", "unzip exception:" + e.toString());
                            // An error during unzip also advances the chain, so the queue does not
                            // stall.
                            playNextEffect();
                        }
                    }

                    @Override
                    public void onFinish(boolean b) {

                    }
                });
    }
}
