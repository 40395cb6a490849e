/*
 * Shows a live room's notify banners and gift effects, fed by pushed messages and by three server
 * requests: a one-time settings query plus two repeating polls. Pushed gift messages are turned
 * into gift entities and handed to PelreRixGiftManager. A face-gift flag also queues a
 * downloadable effect. Other notify messages pass through a PriorityQueueTask and come back
 * through onPopFromQueue to be shown in a ViewSwitcher. The lifecycle drives everything:
 * onCreateView registers the message listener and gift manager, onResume starts the polls, onPause
 * stops them, and onDestroy releases listeners, observers and handlers.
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

import com.ali.alihadeviceevaluator.AliHardware;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.framework.message.TBAnchorMessageProvider;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.ta.utdid2.device.UTDevice;
import com.taobao.gardelix.framework.adapter.GardeLixAdapters;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.gardelix.framework.message.IPriorityQueueMsg;
import com.taobao.gardelix.framework.message.LiveNotifyMessage;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.tblive.gift.PelreRixGiftConfig;
import com.taobao.android.tblive.gift.PelreRixGiftManager;
import com.taobao.android.tblive.gift.biggift.IVideoPlayObserver;
import com.taobao.android.tblive.gift.biggift.VideoGiftView;
import com.taobao.android.tblive.gift.interfaces.IGiftActionMonitor;
import com.taobao.android.tblive.gift.interfaces.IGiftShowConfig;
import com.taobao.android.tblive.gift.interfaces.IGiftTaskExecutor;
import com.taobao.android.tblive.gift.model.GiftInfoDataEntity;
import com.taobao.android.tblive.gift.model.TBLiveGiftEntity;
import com.taobao.android.tblive.gift.utils.GiftLogUtils;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.tao.log.TLog;
import com.taobao.taobaoavsdk.util.AndroidUtils;
import com.taobao.pelrerix_common.utils.FileUtils;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.InteractiveCardCallback;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.extend.dxManager.DxManager;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.widget.chat.effcetGift.data.EffectGiftData;
import com.taobao.pelrerix_opensdk.widget.chat.effcetGift.task.Task;
import com.taobao.tblive_plugin.beautyDebug.task.TinyTaskExecutor;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives live-notify messages as a MessageCenter listener and receives their dequeued order back
 * as the PriorityQueueTask listener, so every non-gift banner reaches the screen only after
 * passing through mQueueTask.
 */
public class LiveNotifyFrameAnchor extends AnchorBaseFrame implements MessageCenter.MessageListener, PriorityQueueTask.PriorityQueueTaskListener {

    /**
     * Only MSG_TYPE_GIFT is branched on in this class; MSG_TYPE_PROMOTE is sent as the poll
     * request type, and the other codes just pass through the priority queue like any non-gift
     * message.
     */
    public static final String MSG_TYPE_FLOW = "101";// 系统消息
    public static final String MSG_TYPE_REWARD = "102";// 奖赏消息
    public static final String MSG_TYPE_PROMOTE = "103";// 推广消息
    public static final String MSG_TYPE_GIFT = "105";//礼物消息

    private View mRootView;
    private Fragment mFragment;

    private ViewSwitcher mViewSwitcher;
    private Handler mPollMsgHandler;
    private PollMsgInfo mPollMsgInfo;
    private Handler mPollGiftEffectHandler;
    /**
     * Counts successful promotion polls since the last resume and is sent with each poll; onPause
     * resets it to 0, so the first request after resuming always carries "0".
     */
    private int mRequestCount;
    /**
     * Created in onCreateView, so messages can only be routed once the view stub has been
     * inflated.
     */
    private PriorityQueueTask mQueueTask;

    // 礼物相关
    private PelreRixGiftConfig mGiftConfig;
    /**
     * Stays true until initGiftConfig evaluates the device check; it is one of three flags that
     * must all hold for big gifts to show.
     */
    private boolean mBigGiftShowMatchDevice = true;
    /**
     * User-facing effects switch, written by the settings query response and by the
     * settings-change event listener; read lazily, so the latest write wins.
     */
    private boolean mBigGiftShowSwitch = true;
    /**
     * Gift manager work is posted here, so gift tasks run one after another on this looper rather
     * than on the caller's thread.
     */
    private Handler giftQueueHandler = new Handler(HandlerThreadPool.getLooper(HandlerThreadPool.TYPE_NORMAL));
    private VideoGiftView mVideoGiftView;
    private IGiftShowConfig mGiftShowConfig;
    private IVideoPlayObserver mVideoPlayObserver;
    private RelativeLayout mBigGiftTextLayout;
    private TextView mBigGiftTextView;
    /**
     * Kept so onDestroy can remove exactly the listener instance that was registered with
     * WVEventService.
     */
    private WVEventListener mBigGiftSwitchListener;

    /**
     * rootView is searched for the big-gift video and caption views, which live outside the
     * inflated container; the fragment is passed to the video player controller.
     */
    public LiveNotifyFrameAnchor(Context context,View rootView, Fragment mFragment) {
        super(context);
        mRootView = rootView;
        this.mFragment = mFragment;
    }

    /**
     * Hides the banner once a message's display time ends; reset clears the switcher's children so
     * stale content is not shown when it becomes visible again.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mViewSwitcher != null) {
                mViewSwitcher.reset();
                mViewSwitcher.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onCreateView(ViewStub viewStub) {
        // A null stub skips all setup, leaving the switcher, queue task, gift manager and message
        // listener uninitialised.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_live_notify_frame);
            mContainer = viewStub.inflate();
            mViewSwitcher = mContainer.findViewById(R.id.view_switcher);
            mViewSwitcher.setInAnimation(mContext, R.anim.message_right_in);
            mViewSwitcher.setOutAnimation(mContext, R.anim.message_fade_out);
            // ViewSwitcher calls makeView to create its two children, so both slots are
            // LiveNotifyView and the cast in onPopFromQueue holds.
            mViewSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

                @Override
                public View makeView() {
                    return new LiveNotifyView(mContext);
                }
            });
            mViewSwitcher.reset();
            // Gift setup happens before the queue task and listener exist, so the gift manager is
            // ready before the first pushed gift can arrive.
            initGift(mContainer.findViewById(R.id.vs_gift));
            mQueueTask = new PriorityQueueTask(this);
            // The filter admits only MSG_TYPE_LIVE_NOTIFY, and onMessageReceived checks the type
            // again before casting.
            PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
                @Override
                public boolean accept(int msgType) {
                    return msgType == TBAnchorMessageProvider.MSG_TYPE_LIVE_NOTIFY;
                }
            });
        }

    }

    private void initGift(ViewStub vsGift) {
        // All three big-gift views come from the root view; if the video view is missing, no gift
        // setup runs at all, including the gift manager init.
        mVideoGiftView = mRootView.findViewById(R.id.taolive_big_gift_video_view);
        mBigGiftTextLayout = mRootView.findViewById(R.id.taolive_big_gift_text_layout);
        mBigGiftTextView = mRootView.findViewById(R.id.taolive_big_gift_text_view);
        if (mVideoGiftView != null) {
            // The settings request is asynchronous, and enableBigGiftDownGrade reads
            // mBigGiftShowSwitch on every call, so a response that arrives later still takes
            // effect.
            checkBigGiftSwitch();
            initGiftLog();
            initBigGiftSwitchChangeListener();
            if (mContext != null) {
                mVideoGiftView.initPlayerController(mContext.getApplicationContext(), mFragment);
            }
            // Must run before PelreRixGiftManager.init and addObserver, because it creates
            // mGiftConfig, mGiftShowConfig and mVideoPlayObserver.
            initGiftConfig();
            //初始化礼物管理器
            PelreRixGiftManager.init(mContext, vsGift, mGiftConfig, new IGiftTaskExecutor() {
                @Override
                public void execute(Runnable runnable) {
                    // Null runnables are dropped silently instead of being posted.
                    if (runnable == null) {
                        return;
                    }

                    if (giftQueueHandler != null) {
                        giftQueueHandler.post(runnable);
                    }
                }
            });

            // The video gift path is enabled only when OrangeUtils allows big gifts at setup time;
            // turning the flag on later does not attach the observer.
            if (OrangeUtils.isBigGiftEnable()) {
                PelreRixGiftManager.enableVideoGift(mVideoGiftView);
                mVideoGiftView.addObserver(mVideoPlayObserver);

            }

        }
    }

    /**
     * Installs the gift log implementation only once per process; an already set implementation is
     * left in place.
     */
    private void initGiftLog() {
        if (GiftLogUtils.getLogImpl() != null) {
            return;
        }

        GiftLogUtils.setLogImpl(new AnchorLiveGiftLog());
    }

    /**
     * Computes the device match once: the hardware level must be at or below the configured level
     * and the model must not be in the low-device list, so level 1 against a threshold of 2 passes
     * while level 3 fails.
     */
    private void initGiftConfig() {
        //大礼物显示
        mBigGiftShowMatchDevice = AliHardware.getDeviceLevel() <= OrangeUtils.getBigGiftDeviceLevel() && !AndroidUtils.isInList(Build.MODEL, OrangeUtils.getGiftLowDeviceList());
        //大礼物配置项
        mGiftShowConfig = new IGiftShowConfig() {

            /**
             * 设备满足条件、设置开关打开且配置开启时显示大礼物
             */
            @Override
            public boolean enableBigGiftDownGrade(){
                // All three must be true at call time; for example, a user effects switch of
                // "false" hides big gifts even on a matching device.
                return mBigGiftShowMatchDevice && mBigGiftShowSwitch && OrangeUtils.isBigGiftEnable();
            }

            @Override
            public boolean enableShowMasterAnimationMp4(){
                return false;
            }

            /**
             * 大礼物内存限制
             */
            @Override
            public int getBigGiftMemoryLimit() {
                return OrangeUtils.getBigGiftMemoryLimit();
            }

            /**
             * 小礼物出现的时间，单位毫秒
             */
            @Override
            public int getSmallGiftShowTimeMills() {
                return OrangeUtils.getSmallGiftShowTime();
            }

            /**
             * 接口数据失效时间
             */
            @Override
            public int getGiftMaxValidData() {
                return OrangeUtils.getGiftMaxValidData() ;
            }

            @Override
            public int getGiftPoolMaxSize() {
                return OrangeUtils.getGiftPoolMaxSize();
            }

            @Override
            public long getBigGiftDownLoadTimeout() {
                return OrangeUtils.getBigGiftDownloadTimeout();
            }

            @Override
            public boolean enableShowSmallGiftView() {
                // 主要控制小礼物的显示开关
                return OrangeUtils.isGiftEnable();
            }

            @Override
            public DXRootView createGiftItemView(String templateName) {
                return DxManager.getInstance().createDX(mContext, templateName);
            }

            @Override
            public void renderGiftItemView(DXRootView rootView, JSONObject dataJsonObject) {
                DxManager.getInstance().renderDX(rootView, dataJsonObject);
            }

            @Override
            public String getDeviceUtdid() {
                return UTDevice.getUtdid(SystemUtils.sApplication);
            }

            @Override
            public String getUserId() {
                return GardeLixAdapters.getLoginAdapter().getUserId();
            }

            // The supported-types string is passed to the gift library unchanged.
            @Override
            public String getShowSupportGiftTypes() {
                return "1,2,99";
            }
        };
        //礼物埋点配置
        mGiftConfig = new PelreRixGiftConfig(mGiftShowConfig, new IGiftActionMonitor() {
            // These monitor callbacks only log; they do not change the gift flow.
            @Override
            public void onDownloadSuccess(TBLiveGiftEntity entity) {
                TLog.logi("LiveNotifyFrame", "onDownloadSuccess", "success");

            }

            @Override
            public void onDownloadFail(TBLiveGiftEntity entity, String msg, String code) {
                TLog.loge("LiveNotifyFrame", "onDownloadFail", "fail " + msg + code);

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
            public void onBigGiftMemoryLimit(TBLiveGiftEntity entity, int freeSpace, int mediaSize) {
                TLog.logw("LiveNotifyFrame", "onBigGiftMemoryLimit", "onBigGiftMemoryLimit");

            }

            @Override
            public void onBigGiftNotSupport(TBLiveGiftEntity entity) {
                TLog.logw("LiveNotifyFrame", "onBigGiftNotSupport", "onBigGiftNotSupport");

            }
        });

        // Drives the caption shown over a big-gift video: shown on start, hidden on finish or on a
        // play error.
        mVideoPlayObserver = new IVideoPlayObserver() {
            @Override
            public void onStart(TBLiveGiftEntity entity) {
                if (entity != null) {
                    // The default caption is nick, the word for "sent", gift name, then "x" and
                    // the count; content type "1" instead builds it from the prefix and center
                    // fields with spaces, e.g. "nick prefix center gift x3".
                    String contentStr = entity.mSenderNick + " 送出 " + entity.mGiftName + "x" + entity.mGiftCount;
                    if (TextUtils.equals(entity.mContentType, "1")) {
                        contentStr = entity.mSenderNick + " " + entity.mContentPrefix + " " + entity.mContentCenter + " " + entity.mGiftName +" x"+ entity.mGiftCount;
                    }

                    // A null entity leaves the caption as it was, without showing it.
                    mBigGiftTextView.setText(contentStr);
                    mBigGiftTextLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish(TBLiveGiftEntity entity) {
                mBigGiftTextLayout.setVisibility(View.GONE);

            }

            @Override
            public void onPlayError(String errorMsg, TBLiveGiftEntity entity) {
                mBigGiftTextLayout.setVisibility(View.GONE);

            }
        };
    }

    private void initBigGiftSwitchChangeListener(){
        //监听大礼物设置修改
        mBigGiftSwitchListener = new WVEventListener() {
            @Override
            public WVEventResult onEvent(int eventId, WVEventContext eventContext, Object... args) {
                // Only event 3005 with a String first argument is parsed; the JSON must carry
                // event "liveSettingsChange" with param.effects to change anything.
                if(eventId == 3005 && args[0] instanceof String){
                    JSONObject obj = JSON.parseObject((String) args[0]);
                    if(obj != null && obj.containsKey("event") && TextUtils.equals(obj.getString("event"), "liveSettingsChange")){
                        if(obj.containsKey("param")){
                            JSONObject effectObj = obj.getJSONObject("param");
                            if(effectObj != null && effectObj.containsKey("effects")){
                                String effectsSwitch = effectObj.getString("effects");
                                // Any value other than the exact string "true" turns big gifts
                                // off, including an effects key whose value is null.
                                mBigGiftShowSwitch = "true".equals(effectsSwitch);
                            }
                        }
                    }
                }
                return null;
            }
        };
        // Registered for the life of the frame and removed in onDestroy.
        WVEventService.getInstance().addEventListener(mBigGiftSwitchListener);
    }



    @Override
    public void onDestroy() {
        // Unregisters first so no new pushed message is handled while the rest is being torn down.
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
        if(mBigGiftSwitchListener != null){
            WVEventService.getInstance().removeEventListener(mBigGiftSwitchListener);
            mBigGiftSwitchListener = null;
        }
        // The observer is removed only when both references exist; clearing them afterwards
        // prevents a second removal.
        if (mVideoGiftView != null && mVideoPlayObserver != null) {
            mVideoGiftView.removeObserver(mVideoPlayObserver);
            mVideoPlayObserver = null;
            mVideoGiftView = null;
        }

        PelreRixGiftManager.destroy();

        // Clearing the handlers and setting them to null ends both polling loops; poll callbacks
        // that arrive later see null and return.
        if (mPollMsgHandler != null) {
            mPollMsgHandler.removeCallbacksAndMessages(null);
            mPollMsgHandler = null;
        }

        if (mPollGiftEffectHandler != null) {
            mPollGiftEffectHandler.removeCallbacksAndMessages(null);
            mPollGiftEffectHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(int type, Object args) {
        // Repeats the filter's type check and also requires a priority-queue message, because the
        // listener may still receive other payloads.
        if (type == TBAnchorMessageProvider.MSG_TYPE_LIVE_NOTIFY
            && args instanceof IPriorityQueueMsg) {
            IPriorityQueueMsg msg = (IPriorityQueueMsg) args;
            // Gift messages bypass the priority queue entirely; every other type is queued for
            // banner display.
            if (MSG_TYPE_GIFT.equals(msg.getType())) {
                if (args instanceof LiveNotifyMessage) {
                    LiveNotifyMessage giftMessage = (LiveNotifyMessage) args;
                    if (giftMessage != null && giftMessage.extend != null && giftMessage.extend.size() > 0) {
                        if (giftMessage.extend.containsKey("giftEffectInfo")) {
                            // The giftEffectInfo value is stringified and reparsed, so it may
                            // arrive either as a JSON object or as a JSON string.
                            JSONObject jsonObject = JSON.parseObject(String.valueOf(giftMessage.extend.get("giftEffectInfo")));
                            // A face gift also goes to the effect queue, which plays each
                            // transactionId at most once; the normal gift display below still runs
                            // for it.
                            if (jsonObject.containsKey("faceGift") && jsonObject.getBoolean("faceGift")) {
                                EffectGiftData effectGiftData = new EffectGiftData();
                                effectGiftData.faceGiftUrl = jsonObject.getString("faceGiftUrl");
                                effectGiftData.giftId = jsonObject.getString("giftId");
                                effectGiftData.transactionId = jsonObject.getString("transactionId");
                                execute(effectGiftData);
                            }

                            // Rewraps the payload as {"giftEffectInfo": ...} because
                            // transferToGiftEntity takes that shape as a string.
                            JSONObject giftInfoJsonObj = new JSONObject();
                            //通过后端返回的giftEffectInfo字段转换成TBLiveGiftEntity对象
                            giftInfoJsonObj.put("giftEffectInfo", jsonObject);
                            String giftInfo = JSON.toJSONString(giftInfoJsonObj);
                            TBLiveGiftEntity entity = GiftInfoDataEntity.transferToGiftEntity(giftInfo, mGiftShowConfig, "12321");
                            PelreRixGiftManager.sendGift(entity);

                            // The same entity is also posted as an event, so a floating window can
                            // mirror the gift.
                            PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_float_window_gift_message",entity);
                        }
                    }
                }
            } else {
                // Passes true to the queue task; the queue later calls onPopFromQueue with
                // messages in its own priority order.
                mQueueTask.onMessageReceived(msg, true);
            }
        }
    }

    @Override
    public void onPopFromQueue(IPriorityQueueMsg msg) {
        if (msg instanceof LiveNotifyMessage) {
            LiveNotifyMessage model = (LiveNotifyMessage) msg;
            // Gift-typed messages are never shown as banners here, but they can still be inserted
            // into the comments below.
            if (!MSG_TYPE_GIFT.equals(model.type)) {
                ((LiveNotifyView) mViewSwitcher.getNextView()).setMessage(model);
                mViewSwitcher.setVisibility(View.VISIBLE);
                // setMessage fills the hidden child first, then showNext animates it in with the
                // right-in and fade-out animations.
                mViewSwitcher.showNext();
                // Removing the pending hide first restarts the timer for each new banner; for
                // example, a second message with maxTime 5000 pushes the hide to 5 s after that
                // message.
                mViewSwitcher.removeCallbacks(mRunnable);
                mViewSwitcher.postDelayed(mRunnable, model.maxTime);
            }
            // Copies title and content into a ChatMessage and posts it as an add-item event, so
            // the notice also shows up in the comment list.
            if (model.insertToComments) {
                ChatMessage msg2 = new ChatMessage();
                msg2.mUserNick = model.title;
                msg2.mContent = model.content;
                PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.add_item", msg2);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initPollMsgHandler();
        // Message 10003 polls at once and then re-arms itself every 300000 ms, which is 5 minutes,
        // until a response supplies its own interval.
        mPollMsgHandler.sendEmptyMessage(10003);
        // Effect polling starts together with message polling and stops with it in onPause.
        startPollEffect();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPollMsgHandler != null) {
            mPollMsgHandler.removeCallbacksAndMessages(null);
        }
        // Resetting the count here means the server sees the next resume as a fresh polling
        // session.
        mRequestCount = 0;
        stopPollEffect();
    }

    private void initPollMsgHandler() {
        if (mPollMsgHandler != null) {
            return;
        }

        // Runs on the main looper, so the poll callbacks and the re-arming of messages all happen
        // in order on one thread.
        mPollMsgHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 10002 polls once; further polls depend on the interval in the response.
                    case 10002:
                        checkPollMsg();
                        break;
                    case 10003:
                        checkPollMsg();
                        if (mPollMsgHandler != null) {
                            // The five-minute re-arm is posted right after the request is sent, so
                            // a successful response cancels it through removeCallbacksAndMessages.
                            mPollMsgHandler.sendEmptyMessageDelayed(10003, 300000L);
                        }
                        break;
                    // 10004 drops every pending poll message, which stops polling until onResume
                    // sends 10003 again.
                    case 10004:
                        if (mPollMsgHandler != null) {
                            mPollMsgHandler.removeCallbacksAndMessages(null);
                        }
                        break;
                }
            }
        };
    }

    private void checkBigGiftSwitch(){
        TBRequest tbRequest = new TBRequest();
        // Asks the settings center for version 3 of the anchor settings and only reads the effects
        // option from the reply.
        tbRequest.apiName = "mtop.taobao.dreamweb.anchor.setting.center.query";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("version", "3");
        tbRequest.paramMap = paramMap;
        NetworkRequest request = new NetworkRequest();

        ITBNetworkListener networkListener = new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if(tbResponse != null && tbResponse.data != null && tbResponse.data.containsKey("singleTypeSettingList")){
                    JSONArray linkArr = tbResponse.data.getJSONArray("singleTypeSettingList");
                    if(linkArr != null && linkArr.size() > 0){
                        // Only the first element of singleTypeSettingList is searched.
                        JSONObject innerObj = linkArr.getJSONObject(0);
                        if(innerObj != null && innerObj.containsKey("singleSettingList")){
                            JSONArray inLiveArr = innerObj.getJSONArray("singleSettingList");
                            if(inLiveArr != null && inLiveArr.size() > 0){
                                for(int i = 0; i < inLiveArr.size(); i ++){
                                    JSONObject effectSettingObj = inLiveArr.getJSONObject(i);
                                    if(effectSettingObj != null && effectSettingObj.containsKey("settingValue")){
                                        // Stops at the first entry whose settingValue is
                                        // "effects"; a missing chosenOptionValue counts as off.
                                        if("effects".equals(effectSettingObj.getString("settingValue"))){
                                            String switchOn = effectSettingObj.getString("chosenOptionValue");
                                            mBigGiftShowSwitch = "true".equals(switchOn);
                                            break;
                                        }
                                    }
                                }
                            }

                        }
                    }
                }

            }
            @Override
            public void onError(TBResponse tbResponse) {
            }
        };
        // Errors are ignored, leaving mBigGiftShowSwitch at its current value.
        request.sendRequest(networkListener, tbRequest);
    }

    //轮询拉取推广消息
    private void checkPollMsg() {
        //淘宝环境下不处理，直接返回
        if(ExtendsCompat.isTaoBao()){
            // Returns without sending a request when the ExtendsCompat environment check is true;
            // nothing is re-armed here, but a pending 10003 still fires later.
            return;
        }
        // Skips the request when there is no current video or its live id is empty; the next poll
        // tick tries again.
        final VideoInfo video = PelreRixGlobals.getVideoInfo();
        if (video == null) {
            return;
        }

        String curlId = video.liveId;
        if (TextUtils.isEmpty(curlId)) {
            return;
        }

        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.anchor.poll.live.message";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("liveId", curlId);
        paramMap.put("type", MSG_TYPE_PROMOTE);
        // The count tells the server how many successful polls came before this one since the last
        // resume.
        paramMap.put("requestCount", String.valueOf(mRequestCount));
        tbRequest.paramMap = paramMap;
        NetworkRequest request = new NetworkRequest();
        ITBNetworkListener networkListener = new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // A null handler means the frame was paused and then destroyed, so late responses
                // are dropped.
                if (response == null || response.data == null || mPollMsgHandler == null) {
                    return;
                }
                // Clears all pending polls, including the 5-minute 10003, so only the schedule
                // below remains.
                mPollMsgHandler.removeCallbacksAndMessages(null);
                // Round-trips the response data through a JSON string to bind it to PollMsgInfo;
                // the result is kept for onError to reuse its interval.
                mPollMsgInfo = JSON.parseObject(response.data.toJSONString(), PollMsgInfo.class);
                if (mPollMsgInfo != null) {
                    if (mPollMsgInfo.messageList != null && !mPollMsgInfo.messageList.isEmpty()) {
                        for (LiveNotifyMessage message : mPollMsgInfo.messageList) {
                            mQueueTask.onMessageReceived(message, true);
                        }
                    }
                    // The interval is in seconds; 30 becomes a 10002 poll 30000 ms later. With
                    // zero or negative values nothing is re-armed, so polling waits for the next
                    // resume.
                    if (mPollMsgInfo.interval > 0) {
                        mPollMsgHandler.sendEmptyMessageDelayed(10002, mPollMsgInfo.interval * 1000);
                    }
                }
                // Counted for every non-null response, including one that parses to null.
                mRequestCount++;
            }

            @Override
            public void onError(TBResponse errorResponse) {
                // Uses the interval from the last successful poll to retry; without one, the 10003
                // cycle stays as the fallback.
                if (mPollMsgHandler != null && mPollMsgInfo != null && mPollMsgInfo.interval > 0) {
                    mPollMsgHandler.removeMessages(10003);
                    mPollMsgHandler.sendEmptyMessageDelayed(10002, mPollMsgInfo.interval * 1000);
                }
            }
        };
        request.sendRequest(networkListener, tbRequest);
    }

    //轮询拉取特效礼物
    private void initPollEffectHandler() {
        // Creates the handler once; onPause only clears its messages, so onResume reuses it.
        if (mPollGiftEffectHandler != null) {
            return;
        }

        // A single message code drives a fixed-period loop that checkPollEffect re-arms itself.
        mPollGiftEffectHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 10086123:
                        checkPollEffect();
                        break;
                }
            }
        };
    }

    /**
     * Sends the first check immediately; each later one follows 10000 ms after the previous
     * request was sent.
     */
    private void startPollEffect() {
        initPollEffectHandler();
        mPollGiftEffectHandler.sendEmptyMessage(10086123);
    }

    /**
     * Clears only pending checks; a request already in flight still delivers its effects to
     * execute.
     */
    private void stopPollEffect() {
        if (mPollGiftEffectHandler != null) {
            mPollGiftEffectHandler.removeCallbacksAndMessages(null);
        }
    }

    //拉取后台推送的特效礼物
    private void checkPollEffect() {
        // The request carries an empty parameter map.
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.iliad.interact.face.pull";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        tbRequest.paramMap = new HashMap<>();
        NetworkRequest request = new NetworkRequest();
        ITBNetworkListener networkListener = new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null || response.data.get("list") == null) {
                    return;
                }
                // Each returned effect goes to execute, which drops any transactionId it has
                // already seen, so repeated poll results do not replay effects.
                List<EffectGiftData> list = JSONArray.parseArray(response.data.get("list").toString(), EffectGiftData.class);
                if (list != null && list.size() > 0) {
                    for (EffectGiftData effectGiftData : list) {
                        execute(effectGiftData);
                    }

                }

            }

            @Override
            public void onError(TBResponse errorResponse) {
            }
        };
        request.sendRequest(networkListener, tbRequest);
        // Re-arms whether or not the request succeeds, so polling continues every 10 seconds until
        // onPause or onDestroy clears the handler.
        mPollGiftEffectHandler.sendEmptyMessageDelayed(10086123, 10000);
    }

    /**
     * Holds the effect task now running; it is null when the chain is idle, which tells execute to
     * start a new one.
     */
    private Task mActive;
    /**
     * FIFO of waiting effect tasks, played strictly one at a time.
     */
    private ArrayDeque<Task> mArrayDeque = new ArrayDeque<>();
    /**
     * Every transactionId ever queued; entries are never removed, so each transaction plays at
     * most once for the life of this frame.
     */
    private List<String> mTransactionIdList = new ArrayList<>();
    /**
     * Synchronized so that pushed messages and poll responses delivered on different threads add
     * to the deque one at a time.
     */
    public synchronized void execute(EffectGiftData effectGiftData) {
        // A null transactionId is also recorded, so after the first one, later effects without an
        // id are skipped.
        if (!mTransactionIdList.contains(effectGiftData.transactionId)) {
            mTransactionIdList.add(effectGiftData.transactionId);
            mArrayDeque.offer(new Task<EffectGiftData>(effectGiftData) {
                @Override
                public void doInBackground(EffectGiftData effectGiftData) {
                    handleGiftEffect(effectGiftData.faceGiftUrl);
                }

                @Override
                public void onFail(Throwable throwable) {
                    scheduleNext();
                }
            });
            // When a task is already active, its completion calls scheduleNext and it picks up the
            // new entry.
            if (mActive == null) {
                scheduleNext();
            }
        }
    }

    private void scheduleNext() {
        // Takes the next task, or sets mActive to null when the deque is empty, which marks the
        // chain idle again.
        if ((mActive = mArrayDeque.poll()) != null) {
            TinyTaskExecutor.execute(mActive);
        }
    }

    /**
     * Starts at -1 before any download; each new fetch cancels the previous id.
     */
    private int mLastDownloadId = -1;
    private void handleGiftEffect(String url) {
        // The cache folder is named by the URL's hashCode, which may be negative, so the same URL
        // always maps to the same folder and is downloaded only once.
        String filePath = FileUtils.checkDirectoryPath(FileUtils.getCacheFile(mContext) + File.separator + url.hashCode());

        File file = new File(filePath);
        // A cached folder is played directly; otherwise it is downloaded, and handleGiftEffect is
        // called again once unzipping succeeds.
        if (file.exists()) {
            Log.d("LiveNotifyFrame", "onItemClick:file exists:" + filePath);

            // When the context does not implement InteractiveCardCallback, the effect is neither
            // played nor followed by scheduleNext.
            if (mContext instanceof InteractiveCardCallback) {
                try {
                    ((InteractiveCardCallback) mContext).onInteractiveCardClick(filePath);
                    // Plays the effect folder for 3 s, clears it with an empty path, then waits 1
                    // s, so consecutive effects are about 4 s apart.
                    Thread.sleep(3000);
                    ((InteractiveCardCallback) mContext).onInteractiveCardClick("");
                    Thread.sleep(1000);
                    // Advances the chain only after the effect has been cleared.
                    scheduleNext();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


            }
        } else {
            Log.d("LiveNotifyFrame", "onItemClick:file not exists:" + filePath);
            // Downloads the effect package; the download listener decides whether the chain
            // continues or the effect is retried from the cache.
            getVideoMaterialContent(mContext, url);
        }
    }

    private void getVideoMaterialContent(Context context, String url) {
        Log.d("LiveNotifyFrame", "getVideoMaterialContent");

        // Cancels whatever download was last started, so only the most recent effect download is
        // in progress.
        Downloader.getInstance().cancel(mLastDownloadId);
        Log.d("LiveNotifyFrame", "getVideoMaterialContent:download url:" + url);
        // Stores the new id so the next call can cancel this download.
        mLastDownloadId = Downloader.getInstance().fetch(url, "anchor", new DownloadListener() {
            @Override
            public void onDownloadError(String downloadUrl, int errorCode, String msg) {
                Log.d("LiveNotifyFrame", "getVideoMaterialContent:download url error:" + downloadUrl + ":" + errorCode + ":" + msg);
                // A failed download skips this effect and moves on to the next queued one.
                scheduleNext();
            }

            @Override
            public void onDownloadProgress(int i) {

            }

            @Override
            public void onFinish(boolean b) {

            }

            @Override
            public void onDownloadFinish(String downloadUrl, String downloadedPath) {
                Log.d("LiveNotifyFrame", "getVideoMaterialContent:download url finish:" + downloadedPath);
                try {
                    // Rebuilds the same hashCode-based path that handleGiftEffect checks, so the
                    // re-entry below finds the unzipped folder.
                    String filePath = FileUtils.checkDirectoryPath(FileUtils.getCacheFile(context) + File.separator + url.hashCode());
                    FileUtils.unZipFolder(downloadedPath, filePath);

                    File file = new File(filePath);
                    // Re-entering handleGiftEffect plays the now-cached folder and lets it call
                    // scheduleNext.
                    if (file.exists()) {
                        Log.d("LiveNotifyFrame", "getVideoMaterialContent:unzip file exsits");
                        handleGiftEffect(url);
                    } else {
                        // If unzipping left no folder, the effect is skipped rather than
                        // downloaded again.
                        scheduleNext();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Log.e("LiveNotifyFrame","unzip exception:"+e.toString());
                    // Any unzip failure also advances the chain, so one broken package does not
                    // block later effects.
                    scheduleNext();
                }
            }
        });

    }
}
