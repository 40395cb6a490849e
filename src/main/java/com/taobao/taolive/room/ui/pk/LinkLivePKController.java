/*
 * Drives the on-screen flow of a linked-live PK match from status updates carried in
 * BBConnectingModel.extend. Each status change queues a message code on mHandler. The handler runs
 * on its own HandlerThread, decides the next step there, and posts view work to the UI thread of
 * the Activity passed as the Context. Status "1" runs a pre-start countdown with a footer notice
 * and the intro animation. Status "2" shows the progress and assist frames with a match timer, and
 * status "3" shows the final timer and polls for the result until it can show the winner dialog.
 * One PKInfoBusiness with one shared listener fetches match details and results and sends favor or
 * cart reports, while event bus events for cart and favor taps trigger those reports and a score
 * animation.
 */
package com.taobao.taolive.room.ui.pk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.linklive.BBConnectingModel;
import com.taobao.taolive.room.business.pk.PKFavorCartResponse;
import com.taobao.taolive.room.business.pk.PKFavorCartResponseData;
import com.taobao.taolive.room.business.pk.PKFavorModel;
import com.taobao.taolive.room.business.pk.PKGameConfig;
import com.taobao.taolive.room.business.pk.PKGameModel;
import com.taobao.taolive.room.business.pk.PKGameResultModel;
import com.taobao.taolive.room.business.pk.PKGameStatusModel;
import com.taobao.taolive.room.business.pk.PKInfoBusiness;
import com.taobao.taolive.room.business.pk.PKInfoModel;
import com.taobao.taolive.room.business.pk.PKInfoResponse;
import com.taobao.taolive.room.business.pk.PKInfoResponseData;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.NavUtils;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 连麦 PK UI控制器
 */
public class LinkLivePKController implements EventListener2, IPKViewLifeCycle {

    /**
     * Message codes for mHandler, each dispatched by the if-chain in init's handleMessage;
     * resetStatus and onDestroy drop any that are still queued.
     */
    private static final int MSG_COUNT_DOWN_BEFORE_START = 1;

    private static final int MSG_PK_START = 2;

    private static final int MSG_PK_HIDE_ANIMATION = 3;

    /**
     * Cap on result fetch attempts counted in pkResultRequestTime; with retries spaced 1000 or
     * 1500 ms apart, 30 attempts span at least 30 seconds of polling.
     */
    private static final int MAX_REQUEST_TIME = 30;

    private static final int MSG_PK_END = 4;

    private static final int MSG_GET_PK_RESULT = 5;

    private static final int MSG_START_PK_ANIMATION = 6;

    private static final int MSG_PK_HIDE_PK_RESULT = 7;

    private static final int MSG_PK_ALREADY_WITH_ANIMATION = 8;

    private static final int MSG_PK_SHOW_PK_RESULT = 9;

    /**
     * Holder of the "+ score" text, looked up only when the progress frame is first built, so
     * doAddScoreAnimation does nothing before that.
     */
    private LinearLayout addScoreAnimView;

    /*
     * 分数基准倍率
     * */
    private int mScoreRatio = 1;

    /**
     * Must be an Activity: every UI step casts it to Activity to reach runOnUiThread, and any
     * other Context would fail the cast.
     */
    private Context mContext;

    /**
     * Root view inflated by initView; footer, countdown image and every frame stub are looked up
     * inside it, so initView must run before any PK message reaches a view.
     */
    private View mContainer;
    /**
     * Read once in init from an adapter feature flag and passed along with every favor or cart
     * report.
     */
    private boolean isPelreRixApp = false;

    /**
     * Maps a pkId to true once the server reports overLimit for that match; a present key stops
     * further reports and score animations for that pkId. Only onDestroy clears it, so entries
     * survive resetStatus.
     */
    private HashMap<String, Boolean> pkFavorMap = new HashMap<>();
    /**
     * Batching gate for favors: false while a delayed send is pending, so extra taps only raise
     * the count.
     */
    private boolean mNeedSendFavor = true;
    /**
     * Favor taps counted since the last send; the delayed send reports this count and resets it to
     * 0.
     */
    private int mMineFavoutCount;
    /**
     * Batching window in ms; init replaces this default with the configured seconds times 1000,
     * never below 1000.
     */
    private long mFavorDelayTime = 6000;
    /**
     * Parsed from mPkGameModel.gameConfig when match info arrives, or null when that string is
     * empty; its score sets the size of the score animation.
     */
    private PKGameConfig gameConfig;
    /**
     * Result fetch attempts for the current match; reset when a result is found or by resetStatus.
     */
    private int pkResultRequestTime = 0;
    /**
     * Created lazily by requestPkInfo or requestPkResult; its getPkId is compared with mPkId to
     * decide whether match info must be fetched again.
     */
    private PKInfoBusiness pkInfoBusiness;
    /**
     * Shared callback for every PKInfoBusiness request. The int argument separates request types:
     * 3 is the result fetch, 1 and 2 are favor and cart reports, and 0 is handled like a failed
     * info query. Successful info queries are recognised by the PKInfoResponse class instead.
     */
    private INetworkListener pkInfoBusinessListener = new INetworkListener() {
        @Override
        public void onError(int i, NetResponse netResponse, Object o) {
            TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "response onError type = " + i + " " + JSON.toJSONString(netResponse));
            Map<String, String> map = new HashMap<>();
            map.put("success", "0");
            if (3 == i) {

                // The retry goes back through MSG_GET_PK_RESULT, so requestPkResult still counts
                // it against MAX_REQUEST_TIME.
                mHandler.sendEmptyMessageDelayed(MSG_GET_PK_RESULT, 1000);
                map.put("retryTimes", String.valueOf(pkResultRequestTime));
                PKTrackUtil.clickTrack("linkLivePKResultCDNRequest",
                        mBBConnectingModel.bUserId,
                        mBBConnectingModel.bRoomId,
                        mPkId,
                        map);
            } else if (i == 0) {
                map.put("pkStatus", mPKStatus);

                PKTrackUtil.clickTrack("linkLivePKQueryRequest",
                        mBBConnectingModel.bUserId,
                        mBBConnectingModel.bRoomId,
                        mPkId,
                        map);

                if (pkInfoBusiness != null) {
                    pkInfoBusiness.removePkInfoMap(mPkId);
                }
            }
        }

        // System errors take exactly the same path as business errors.
        @Override
        public void onSystemError(int i, NetResponse netResponse, Object o) {
            onError(i, netResponse, o);
        }

        @Override
        public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
            if (netBaseOutDo instanceof PKInfoResponse) {
                PKInfoResponseData data = (PKInfoResponseData) netBaseOutDo.getData();
                if (data != null && data.model != null) {
                    if (data.model.bbLinkPkGameDTO != null) {
                        mPkGameModel = data.model.bbLinkPkGameDTO;
                        if (mPkGameModel != null && !TextUtils.isEmpty(mPkGameModel.gameConfig)) {
                            gameConfig = JSON.parseObject(mPkGameModel.gameConfig, PKGameConfig.class);
                        } else {
                            gameConfig = null;
                        }
                        TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "mtop onSuccess " + JSON.toJSONString(mPkGameModel));
                        // Only updates a progress frame that is already built; otherwise
                        // MSG_PK_START or MSG_PK_END later applies the name from mPkGameModel when
                        // it builds the frame.
                        if (!TextUtils.isEmpty(mPkGameModel.name)) {
                            updateTopicView(mPkGameModel.name);
                        }
                    }

                }
                if (pkInfoBusiness != null) {
                    pkInfoBusiness.removePkInfoMap(mPkId);
                }
                Map<String, String> map = new HashMap<>();
                map.put("pkStatus", mPKStatus);
                map.put("success", "1");

                PKTrackUtil.clickTrack("linkLivePKQueryRequest",
                        mBBConnectingModel.bUserId,
                        mBBConnectingModel.bRoomId,
                        mPkId,
                        map);
            } else if (1 == i) {
                TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "response favor  " + JSON.toJSONString(netBaseOutDo));
                if (netBaseOutDo instanceof PKFavorCartResponse) {
                    // onEvent's assist case receives this data and records overLimit in
                    // pkFavorMap; the cart branch below posts to the same event.
                    EventBus2.getInstance().postEvent("com.taobao.taolive.room.pk.assist", netBaseOutDo.getData());
                }
            } else if (2 == i) {
                TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "response cart  " + JSON.toJSONString(netBaseOutDo));
                if (netBaseOutDo instanceof PKFavorCartResponse) {
                    EventBus2.getInstance().postEvent("com.taobao.taolive.room.pk.assist", netBaseOutDo.getData());
                }
            } else if (3 == i) {
                // The result is read from the raw data JSON and mapped onto PKInfoModel; only a
                // model whose bbLinkPkGameDTO has a gameResult counts as a result.
                if (netResponse != null && netResponse.getDataJsonObject() != null) {
                    TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "response result  " + netResponse.getDataJsonObject());
                    PKInfoModel pkInfoModel = null;
                    try {
                        pkInfoModel = JSON.parseObject(netResponse.getDataJsonObject().toString(), PKInfoModel.class);
                        if(pkInfoModel != null){
                            if(pkInfoModel.bbLinkPkGameDTO != null){
                                if(pkInfoModel.bbLinkPkGameDTO.gameResult != null){
                                    // Passed to the handler with no delay; MSG_PK_SHOW_PK_RESULT
                                    // shows it only if mPKStatus is still "3" when its UI work
                                    // runs.
                                    sendMsg(pkInfoModel.bbLinkPkGameDTO, MSG_PK_SHOW_PK_RESULT, 0);
                                    Map<String, String> map = new HashMap<>();
                                    map.put("retryTimes", String.valueOf(pkResultRequestTime));
                                    map.put("pkType",mPkType);
                                    map.put("success", "1");

                                    PKTrackUtil.clickTrack("linkLivePKResultCDNRequest",
                                            mBBConnectingModel.bUserId,
                                            mBBConnectingModel.bRoomId,
                                            mPkId,
                                            map);
                                    // Resetting the counter and returning means no further fetch
                                    // is scheduled once a result has been found.
                                    pkResultRequestTime = 0;
                                    return;
                                }
                            }
                        }
                    } catch (Exception ec) {
                        // A parse failure falls through to the same path as a reply without a
                        // result.
                        ec.printStackTrace();
                    }
                } else {
                    TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "response result  null ");
                }
                if(!TextUtils.equals(mPKStatus, "3")) {
                    mHandler.sendEmptyMessageDelayed(MSG_GET_PK_RESULT, 1000);
                }
            }
        }
    };
    private PKAssistFrame pkAssistFrame;
    private PKProgressFrame pkProgressFrame;
    private PKResultFrame pkResultFrame;
    private PKStartAnimFrame pkStartAnimFrame;
    /**
     * Background thread whose looper runs mHandler; started in init and quit in onDestroy.
     */
    private HandlerThread mHandlerThread;
    /**
     * Decides PK steps away from the UI thread and posts each view change through runOnUiThread;
     * all sendMsg overloads queue onto it, so steps run one after another.
     */
    private Handler mHandler;


    /**
     * Seconds left in the current phase, as last reported by a status update; both timers multiply
     * it by 1000.
     */
    private long mPkRemainingTime = 0;

    /**
     * Current match id, also copied to PelreRixGlobals.pkId and used as the key in pkFavorMap.
     */
    private String mPkId;

    /**
     * Last status applied by updateSEIStatus, or null after resetStatus; only a change to "1", "2"
     * or "3" drives the message flow.
     */
    private String mPKStatus;

    /**
     * Chooses which viewer action is reported: "1" lets add-to-cart events report, "2" lets favor
     * taps report.
     */
    private String mPkType;

    private PKGameModel mPkGameModel;

    /**
     * Latest status-carrying model; its bUserId and bRoomId identify the other side for tracking
     * and scoring. Many handler paths read it without null checks, so updateSEIStatus must set it
     * before any PK message runs.
     */
    private BBConnectingModel mBBConnectingModel;

    /**
     * True from the first tick of the match timer until its finish; processPkResult holds back the
     * dialog while it is set.
     */
    private boolean isPkCounting = false;
    /**
     * Match timer for status "2"; replaced with a new instance each time startPKCountDown runs.
     */
    private PKCountDownTimer pkCountDownTimer;
    /**
     * Countdown before the match starts; replaced with a new instance each time
     * startPrePkCountDown runs.
     */
    private PKCountDownTimer beforeBeginDownTimer;
    private LinearLayout mPkFooterLayout;
    private TextView mPkFooterTipsView;
    private VideoInfo mBRoomVideoInfo;

    /**
     * Drawables for 1 to 5 seconds, indexed by second minus one; filled on first use.
     */
    private int[] countDownResId;
    private ImageView pkCountDownView;
    private Animation addScoreAnimation;
    private TextView addScoreView;

    /**
     * Calls init, so the event bus listener and handler thread exist as soon as the controller
     * does; initView must still be called before any view can be shown.
     */
    public LinkLivePKController(Context context) {
        mContext = context;
        init();
    }

    @Override
    public View initView(View view) {
        if (view instanceof ViewStub) {
            ((ViewStub) view).setLayoutResource(R.layout.taolive_frame_pk_layout);
            mContainer = ((ViewStub) view).inflate();
        }
        return mContainer;

    }

    @Override
    public void init() {
        EventBus2.getInstance().addListener(this);
        mHandlerThread = new HandlerThread("taolive_pk_thread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "handle msg = " + msg.what);
                // Status "1": starts the pre-start countdown with the stored seconds; the timer's
                // callbacks do the view work.
                if (msg.what == MSG_COUNT_DOWN_BEFORE_START) {
                    TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "handlemesg " + Thread.currentThread().getName());
                    startPrePkCountDown(mPkRemainingTime);
                } else if (msg.what == MSG_PK_START) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideFooterView();
                            if (pkProgressFrame == null) {
                                initProgressFrame();
                            }
                            if (pkAssistFrame == null) {
                                initAssistFrame();
                            }
                            pkAssistFrame.setPkDatas(mPkId, mBBConnectingModel);
                            pkAssistFrame.show();
                            // 先显示底部的PK状态
                            pkProgressFrame.setPKStatus(
                                    mPKStatus,
                                    mPkId,
                                    mPkType,
                                    mPkGameModel,
                                    mBBConnectingModel.bUserId,
                                    mBBConnectingModel.bRoomId);
                            // Scores start at zero; the only other call that sets real values is
                            // processPkResult, with the final scores.
                            pkProgressFrame.updateProgress(0, 0);
                            if (mPkGameModel != null) {
                                pkProgressFrame.setTopicName(mPkGameModel.name);
                            }
                            pkProgressFrame.show();
                            //显示进度条和倒计时
                            startPKCountDown();
                            // Shows the full remaining time at once rather than waiting for the
                            // first tick; for example, 60 seconds left shows 60000 ms.
                            if(TextUtils.equals(mPKStatus, "2")) {
                                long pkTime = mPkRemainingTime * 1000;
                                // 如果是PK进行时，就更新倒计时View
                                if (pkProgressFrame != null) {
                                    pkProgressFrame.updateCountView(pkTime);
                                }
                            }
                        }
                    });
                } else if (msg.what == MSG_PK_END) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pkProgressFrame == null) {
                                // A frame built here for the first time starts at 0 to 0, for
                                // example when the first status seen is "3".
                                initProgressFrame();
                                pkProgressFrame.updateProgress(0, 0);
                            }
                            // 先显示PK进度
                            pkProgressFrame.setPKStatus(
                                    mPKStatus,
                                    mPkId,
                                    mPkType,
                                    mPkGameModel,
                                    mBBConnectingModel.bUserId,
                                    mBBConnectingModel.bRoomId);
                            pkProgressFrame.setPkType(mPkType);
                            if (mPkGameModel != null) {
                                pkProgressFrame.setTopicName(mPkGameModel.name);
                            }
                            pkProgressFrame.updateCountView(0);
                            pkProgressFrame.show();
                        }
                    });
                    //获取结果
                    sendMsg(5);
                } else if (msg.what == MSG_GET_PK_RESULT) {
                    requestPkResult();
                } else if (msg.what == MSG_START_PK_ANIMATION) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pkStartAnimFrame == null) {
                                initPKStartAnimFrame();
                            }
                            pkStartAnimFrame.show();
                            pkStartAnimFrame.updateData(mBRoomVideoInfo, mPkType);
                            pkStartAnimFrame.startAnimation();
                            sendMsg(MSG_PK_HIDE_ANIMATION, 2600);
                        }
                    });
                } else if (msg.what == MSG_PK_ALREADY_WITH_ANIMATION) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "handle msg start pk animation");
                            if (pkStartAnimFrame == null) {
                                initPKStartAnimFrame();
                            }
                            pkStartAnimFrame.show();
                            pkStartAnimFrame.updateData(mBRoomVideoInfo, mPkType);
                            pkStartAnimFrame.startAnimation();
                            sendMsg(MSG_PK_START, 1000);
                            sendMsg(MSG_PK_HIDE_ANIMATION, 2600);
                            TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "handle msg send start pk msg");
                        }
                    });
                } else if (msg.what == MSG_PK_HIDE_ANIMATION) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pkStartAnimFrame != null) {
                                pkStartAnimFrame.hide();
                            }
                        }
                    });

                } else if (msg.what == MSG_PK_SHOW_PK_RESULT) {
                    // The result model travels in msg.obj; it is shown only if status is still "3"
                    // when the UI runnable runs, so a reset in between drops it.
                    Object result = msg.obj;
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.equals(mPKStatus, "3")) {
                                if(result instanceof PKGameModel) {
                                    processPkResult((PKGameModel) result);
                                }
                            }
                        }
                    });
                } else if (msg.what == MSG_PK_HIDE_PK_RESULT) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pkResultFrame != null) {
                                pkResultFrame.hideResultDialog();
                            }
                        }
                    });

                }
            }
        };
        // Config gives seconds; for example, 3 becomes 3000 ms, while 0 is raised to the 1000 ms
        // floor.
        mFavorDelayTime = TaoLiveConfig.pkLikeDelayTime() * 1000;
        if (mFavorDelayTime < 1000) {
            mFavorDelayTime = 1000;
        }

        // Multiplier for displayed score gains; for example, a game score of 5 with ratio 2 shows
        // "+ 10".
        mScoreRatio = TaoLiveConfig.getPkScoreMultiple();
        isPelreRixApp = TLiveAdapter.getInstance().isSupportFunction("isPelreRixAPP");
    }

    /**
     * 更新PK状态
     *
     * @param model
     */
    public void updateSEIStatus(BBConnectingModel model) {
        // Ignores models without extend. Otherwise it stores the model, fetches match info when
        // the pkId is new, then compares the reported status with mPKStatus. It queues one message
        // for a change to "1", "2" or "3", so repeated calls with an unchanged status queue
        // nothing.
        if (model == null) {
            return;
        }
        PKGameStatusModel seiModel = model.extend;
        if (seiModel != null) {
            mBBConnectingModel = model;
            // Before any request object exists, info is fetched only for a non-empty pkId that
            // differs from mPkId, and this first sighting is tracked.
            if (pkInfoBusiness == null) {
                if (!TextUtils.isEmpty(seiModel.pkId)
                        && !TextUtils.equals(mPkId, seiModel.pkId)) {
                    mPkId = seiModel.pkId;
                    Map<String, String> map = new HashMap<>();
                    map.put("pkStatus", seiModel.pkStatus);
                    map.put("pkType", seiModel.pkType);
                    map.put("pkRemainingTime", String.valueOf(seiModel.pkRemainingTime));

                    PKTrackUtil.clickTrack("linkLivePKFirstListenSEI",
                            mBBConnectingModel.bUserId,
                            mBBConnectingModel.bRoomId,
                            mPkId,
                            map);

                    requestPkInfo(seiModel.pkId);
                }
            } else {
                // With a request object present, the check is against the pkId that object holds,
                // not against the incoming pkId.
                if (!TextUtils.equals(mPkId, pkInfoBusiness.getPkId())) {
                    mPkId = seiModel.pkId;
                    Map<String, String> map = new HashMap<>();
                    map.put("pkStatus", seiModel.pkStatus);
                    map.put("pkType", seiModel.pkType);
                    map.put("pkRemainingTime", String.valueOf(seiModel.pkRemainingTime));

                    PKTrackUtil.clickTrack("linkLivePKFirstListenSEI",
                            mBBConnectingModel.bUserId,
                            mBBConnectingModel.bRoomId,
                            mPkId,
                            map);

                    requestPkInfo(seiModel.pkId);
                }
            }
            // Stored whatever the branches above did; the global copy is cleared only in
            // onDestroy.
            mPkId = seiModel.pkId;
            mPkType = seiModel.pkType;
            PelreRixGlobals.pkId = mPkId;
            // Entering "1": the seconds are saved before the countdown message is queued so the
            // handler reads the new value, and views from a previous phase are hidden.
            if (!TextUtils.equals(seiModel.pkStatus, mPKStatus)
                    && TextUtils.equals("1", seiModel.pkStatus)) {
                mPKStatus = seiModel.pkStatus;
                mPkRemainingTime = seiModel.pkRemainingTime;
                hideAllView();
                //倒计时
                sendMsg(MSG_COUNT_DOWN_BEFORE_START);
            } else if (!TextUtils.equals(seiModel.pkStatus, mPKStatus)
                    && TextUtils.equals("2", seiModel.pkStatus)) {
                // From "1", the intro already played near the end of the countdown, so only the
                // match starts; from any other status the intro plays first.
                if (TextUtils.equals(mPKStatus, "1")) {
                    sendMsg(MSG_PK_START);
                } else {
                    sendMsg(MSG_PK_ALREADY_WITH_ANIMATION);
                }
                // Status and time are stored after the message is queued; if the handler reads the
                // status before this, startPKCountDown queues MSG_PK_START again one second later.
                mPkRemainingTime = seiModel.pkRemainingTime;
                mPKStatus = seiModel.pkStatus;
            } else if (!TextUtils.equals(seiModel.pkStatus, mPKStatus)
                    && TextUtils.equals("3", seiModel.pkStatus)) {
                // Entering "3": time and status are set before MSG_PK_END is queued, so the
                // handler and the result display both see "3".
                mPkRemainingTime = seiModel.pkRemainingTime;
                mPKStatus = seiModel.pkStatus;
                sendMsg(MSG_PK_END);
            }
            TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "update sei mPkRemainingTime = " + mPkRemainingTime + " mPKStatus = " + mPKStatus);
        }
    }

    /**
     * 重置状态
     */
    public void resetStatus() {
        // Clears match state, cancels both timers, drops every queued message and hides all
        // frames; pkInfoBusiness, gameConfig and pkFavorMap are kept.
        TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "resetStatus");
        mPkId = null;
        mPKStatus = null;
        mPkType = null;
        mPkRemainingTime = 0;
        mPkGameModel = null;
        if (pkCountDownTimer != null) {
            pkCountDownTimer.cancel();
        }
        if (pkProgressFrame != null) {
            pkProgressFrame.setPKStatus(null, null, null, null, null, null);
        }
        if (beforeBeginDownTimer != null) {
            beforeBeginDownTimer.cancel();
        }
        if (mHandler != null) {
            // Removes delayed messages, such as pending result fetches and animation hides, so
            // they cannot act on the next match.
            mHandler.removeCallbacksAndMessages(null);
        }
        pkResultRequestTime = 0;
        hideAllView();
    }

    /**
     * 隐藏所有的View
     */
    private void hideAllView() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each hide helper skips a view or frame that has not been built yet, so this
                // works at any phase.
                hideFooterView();
                hideCountView();
                hidePkStyleFrame();
                hideProgressFrame();
                hidePkResultFrame();
                hideAssistFrame();
            }
        });
    }

    /**
     * send msg
     *
     * @param what
     */
    private void sendMsg(int what) {
        // Does nothing when mHandler is null. The message is queued immediately and handled in
        // order on the handler thread.
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = what;
            mHandler.sendMessage(message);
        }
    }

    /**
     * send msg
     *
     * @param what
     * @param delay
     */
    private void sendMsg(Object result, int what, long delay) {
        // Carries a payload in obj; used to pass the result model to MSG_PK_SHOW_PK_RESULT.
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = what;
            message.obj = result;
            mHandler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * send msg
     *
     * @param what
     * @param delay
     */
    private void sendMsg(int what, long delay) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = what;
            mHandler.sendMessageDelayed(message, delay);
        }
    }

    @Override
    public void onEvent(String event, Object object) {
        // Reports and score animations happen only during status "2", for a match not marked
        // overLimit, and when pkType matches the event; otherwise the event is ignored.
        switch (event) {
            //加购监听
            case "com.taobao.taolive.room.addcart":
                if (TextUtils.equals(mPKStatus, "2")
                        && !pkFavorMap.containsKey(mPkId)
                        && TextUtils.equals("1", mPkType)) {
                    // Each add-to-cart sends its own report with count 1, unlike favors, which are
                    // batched.
                    VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
                    if (videoInfo != null) {
                        // The push id falls back to the broadcaster's account id when pushUserId
                        // is empty; favors and score lookup use the same fallback.
                        String pushId = videoInfo.pushUserId;
                        if (TextUtils.isEmpty(pushId) && videoInfo.broadCaster != null) {
                            pushId = videoInfo.broadCaster.accountId;
                        }
                        pkInfoBusiness.publishFavorOrCart(mPkId, mPkType, pushId, 1, isPelreRixApp);
                    }
                    // The animation runs only for a positive configured score, scaled by
                    // mScoreRatio.
                    if (gameConfig != null && gameConfig.score > 0) {
                        doAddScoreAnimation(gameConfig.score * mScoreRatio);
                    }
                }
                break;
            //直播间的点赞事件
            case "com.taobao.taolive.room.pk.send_favor":
                if (TextUtils.equals(mPKStatus, "2")
                        && !pkFavorMap.containsKey(mPkId)
                        && TextUtils.equals("2", mPkType)) {
                    sendFavorRequest();
                    if (gameConfig != null && gameConfig.score > 0) {
                        doAddScoreAnimation(gameConfig.score * mScoreRatio);
                    }
                }
                break;
            case "com.taobao.taolive.room.pk.assist":
                // Only overLimit replies change state; the first such reply for a pkId marks it,
                // which stops later reports for that match.
                if (object instanceof PKFavorCartResponseData) {
                    PKFavorCartResponseData data = (PKFavorCartResponseData) object;
                    PKFavorModel model = data.model;
                    if (model != null) {
                        if (model.overLimit) {
                            if (!pkFavorMap.containsKey(mPkId)) {
                                pkFavorMap.put(mPkId, Boolean.valueOf(true));
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void sendFavorRequest() {
        // Every tap is counted. Only the first tap of a window schedules a send on mContainer
        // after mFavorDelayTime, and later taps just raise the count. For example, four taps
        // inside a 6000 ms window give one report with count 4.
        mMineFavoutCount++;
        //延迟发送，合并期间的多次点赞
        if (mNeedSendFavor) {
            mNeedSendFavor = false;
            //延迟发起请求，发送后自动修改为true
            mContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
                    if (videoInfo != null) {
                        String pushId = videoInfo.pushUserId;
                        if (TextUtils.isEmpty(pushId) && videoInfo.broadCaster != null) {
                            pushId = videoInfo.broadCaster.accountId;
                        }
                        // Sends the pkId and pkType current at send time, not those of the first
                        // tap in the window.
                        pkInfoBusiness.publishFavorOrCart(mPkId, mPkType, pushId, mMineFavoutCount, isPelreRixApp);
                        // 发送完请求重置从发状态
                        mMineFavoutCount = 0;
                        mNeedSendFavor = true;
                    }

                }
            }, mFavorDelayTime);
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "com.taobao.taolive.room.addcart",
                "com.taobao.taolive.room.pk.send_favor",
                "com.taobao.taolive.room.pk.assist"
        };
    }

    /**
     * 请求PK结果
     */
    private void requestPkResult() {
        // Runs on the handler thread for each MSG_GET_PK_RESULT, and each call counts as an
        // attempt. If the match info has a loadUrl, it fetches the result from there and leaves
        // any retry to the listener. Otherwise it refetches match info if needed and tries again
        // after 1.5 seconds.
        if (pkInfoBusiness == null) {
            pkInfoBusiness = new PKInfoBusiness(pkInfoBusinessListener);
        }
        TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "requestPkResult ");
        // After 30 attempts, polling stops with a toast; only a found result or resetStatus resets
        // the counter.
        if (pkResultRequestTime >= MAX_REQUEST_TIME) {
            Toast.makeText(mContext.getApplicationContext(),
                    "获取PK结果失败", Toast.LENGTH_SHORT).show();
            return;
        }
        //请求次数加1
        pkResultRequestTime++;
        //如果有cdn地址就直接读取
        if (mPkGameModel != null && !TextUtils.isEmpty(mPkGameModel.loadUrl)) {
            pkInfoBusiness.queryPKResult(mPkGameModel.loadUrl);
            if (pkProgressFrame != null) {
                pkProgressFrame.setPKStatus(mPKStatus, mPkId, mPkType, mPkGameModel, mBBConnectingModel.bUserId, mBBConnectingModel.bRoomId);
            }
            TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "requestPkResult inner");
        } else {
            // Match info is requested again when the business holds a different pkId or no model
            // has arrived yet, so a loadUrl may be available on the next attempt.
            if (pkInfoBusiness == null
                    || !TextUtils.equals(mPkId, pkInfoBusiness.getPkId())
                    || mPkGameModel == null) {
                requestPkInfo(mPkId);
            }
            sendMsg(MSG_GET_PK_RESULT, 1500);//如果无法获取cdn地址，就延迟1.5s查询
            TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "requestPkResult delay");
        }
    }

    /**
     * 接收视频信息
     *
     * @param video
     */
    public void setVideoInfo(VideoInfo video) {

        // Video info of the other room; the start animation frame receives it each time the intro
        // plays.
        mBRoomVideoInfo = video;
    }

    /**
     * 处理PK结果
     *
     * @param result
     */
    private void processPkResult(PKGameModel result) {
        // Runs on the UI thread. While the match timer is still counting, the result is re-queued
        // every second. Once the timer has finished, the scores decide the winner as 1, 0 or -1,
        // the dialog is shown, and it is hidden after 5 seconds. For example, 120 against 80 gives
        // winner 1 and a final progress of 120 to 80.
        Pair<Long, Long> pkResultPair = getPKResultPair(result);
        if (isPkCounting) {
            sendMsg(result, MSG_PK_SHOW_PK_RESULT, 1000);
        } else {
            int winner = 0;
            if (pkResultPair.first > pkResultPair.second) {
                winner = 1;
            } else if (pkResultPair.first.equals(pkResultPair.second)) {
                winner = 0;
            } else if (pkResultPair.first < pkResultPair.second) {
                winner = -1;
            }
            if (pkResultFrame == null) {
                initPKResultFrame();
            }

            pkResultFrame.setPkResult(winner, mBBConnectingModel, mPkId);
            pkResultFrame.show();
            if (pkProgressFrame != null) {
                pkProgressFrame.setPKStatus(mPKStatus, mPkId, mPkType, mPkGameModel, mBBConnectingModel.bUserId, mBBConnectingModel.bRoomId);
                pkProgressFrame.updateProgress(pkResultPair.first, pkResultPair.second);
            }
            sendMsg(MSG_PK_HIDE_PK_RESULT, 5000);
        }
    }

    /**
     * 重PKInfo中获取结果
     *
     * @param pkId
     */
    private void requestPkInfo(String pkId) {
        // The reply reaches the listener's PKInfoResponse branch, which replaces mPkGameModel and
        // gameConfig.
        if (pkInfoBusiness == null) {
            pkInfoBusiness = new PKInfoBusiness(pkInfoBusinessListener);
        }

        pkInfoBusiness.getPKInfo(pkId);
        TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "requestPkInfo pkId = " + pkId);
    }

    private void updateTopicView(String topic) {
        // Does nothing until the progress frame has been built.
        if (pkProgressFrame != null) {
            pkProgressFrame.setTopicName(topic);
        }
    }

    //region Footer的显示隐藏逻辑

    private void initFooterView() {
        // Looks up the footer once; a tap opens the match's noticeUrl when one exists, and the
        // footer starts hidden.
        if (mPkFooterLayout == null) {
            mPkFooterLayout = (LinearLayout) mContainer.findViewById(R.id.taolive_linklive_footer_layout);
            mPkFooterTipsView = (TextView) mContainer.findViewById(R.id.taolive_linklive_footer_tips);
            mPkFooterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPkGameModel != null && !TextUtils.isEmpty(mPkGameModel.noticeUrl)) {
                        NavUtils.nav(mContext, mPkGameModel.noticeUrl);
                    }
                }
            });
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPkFooterLayout.getLayoutParams();
            // 35 dp converted to pixels, then reduced by one pixel.
            int marginBottom = AndroidUtils.dip2px(mContext, 35) - 1;
            layoutParams.bottomMargin = marginBottom;
            mPkFooterLayout.setVisibility(View.GONE);
        }
    }

    private void updateFooterView(long leftTime) {
        // Called on each pre-start tick with the whole seconds left; builds the footer on first
        // use.
        if (mPkFooterLayout == null) {
            initFooterView();
        }
        TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ",
                "updateFooterView " + leftTime + " mPkGameModel == null" + (mPkGameModel == null));

        if (mPkGameModel == null) {
            // A missing match model is replaced by an empty one with no notice, so the footer
            // stays hidden until an info reply replaces the model.
            mPkGameModel = new PKGameModel();
        }
        if (mPkGameModel != null && !TextUtils.isEmpty(mPkGameModel.notice)) {
            TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "updateFooterView visible");
            // The leftover seconds are placed ahead of the server notice. For example, 3 with a
            // notice "s left" gives "3 s left". The notice is shown as plain text.
            mPkFooterTipsView.setText(leftTime + " " + mPkGameModel.notice);
            mPkFooterLayout.setVisibility(View.VISIBLE);
        } else {
            mPkFooterLayout.setVisibility(View.GONE);
        }
        TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "updateFooterView visible = " + (mPkFooterLayout.getVisibility() == View.VISIBLE));
    }

    private void hideFooterView() {
        if (mPkFooterLayout != null) {
            mPkFooterLayout.setVisibility(View.GONE);
        }
    }
    //endregion

    //region PK进度相关的显示逻辑

    private void startPKCountDown() {
        // Starts a match timer for the remaining seconds and cancels any running one first; for
        // example, 60 seconds gives 60000 ms ticking every 1000 ms.
        if(TextUtils.equals(mPKStatus, "2")) {
            long millisInFuture = mPkRemainingTime * 1000;
            long countDownInterval = 1000;
            if (pkCountDownTimer == null) {
                pkCountDownTimer = new PKCountDownTimer(millisInFuture, countDownInterval);
            } else {
                pkCountDownTimer.cancel();
                pkCountDownTimer = new PKCountDownTimer(millisInFuture, countDownInterval);
            }
            pkCountDownTimer.setPKCountDownListener(new PKCountDownListener() {
                @Override
                public void onTick(final long ms) {
                    // Each tick marks the match as counting and refreshes both the 1-to-5 digit
                    // image and the frame's timer text on the UI thread.
                    isPkCounting = true;
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateCountView((int) (ms / 1000));
                            if (pkProgressFrame != null) {
                                pkProgressFrame.setPkType(mPkType);
                                if(mPkGameModel != null) {
                                    pkProgressFrame.setTopicName(mPkGameModel.name);
                                }
                                pkProgressFrame.updateCountView(ms);
                            }
                        }
                    });
                    TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "ontick ms = " + ms);
                }

                @Override
                public void onFinish() {
                    // Clearing the flag lets a result held back by processPkResult be shown on its
                    // next one-second retry.
                    isPkCounting = false;
                    TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "onFinish ");
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pkProgressFrame != null) {
                                pkProgressFrame.updateCountView(0);
                            }
                            hideCountView();
                        }
                    });
                }
            });
            pkCountDownTimer.start();
        }else{
            // If status is not "2" yet when this runs, MSG_PK_START is retried every second until
            // it is.
            sendMsg(MSG_PK_START, 1000);
        }
    }

    private void hideProgressFrame() {
        if (pkProgressFrame != null) {
            pkProgressFrame.hide();
        }
    }

    private void hidePkStyleFrame() {
        if (pkStartAnimFrame != null) {
            pkStartAnimFrame.hide();
        }
    }

    private void hidePkResultFrame() {
        if (pkResultFrame != null) {
            pkResultFrame.hide();
        }
    }

    private void initPKResultFrame() {
        // Built once from its ViewStub inside mContainer.
        if (pkResultFrame == null) {
            pkResultFrame = new PKResultFrame(mContext);
            // findViewById
            ViewStub pkResultFrameViewStub = (ViewStub) mContainer.findViewById(R.id.taolive_pk_result_vs);
            pkResultFrame.onCreateView(pkResultFrameViewStub);
        }
    }

    //endregion

    //region 倒计时数字的显示逻辑

    private void hideCountView() {
        if (pkCountDownView != null) {
            pkCountDownView.setVisibility(View.GONE);
        }
    }

    private void initCountView() {
        if (pkCountDownView == null) {
            pkCountDownView = (ImageView) mContainer.findViewById(R.id.taolive_pk_countdown_view);
        }
    }

    private void updateCountView(int second) {
        // Builds the countdown image view on first use.
        if (pkCountDownView == null) {
            initCountView();
        }
        // A digit shows only for 1 to 5 seconds; for example, 3 selects the drawable at index 2
        // and restarts the pop animation on that tick. Any other value hides the image.
        if (second > 0 && second <= 5) {
            if (countDownResId == null) {
                countDownResId = new int[]{
                        R.drawable.taolive_pk_1,
                        R.drawable.taolive_pk_2,
                        R.drawable.taolive_pk_3,
                        R.drawable.taolive_pk_4,
                        R.drawable.taolive_pk_5
                };
            }
            if (countDownResId != null && countDownResId.length >= second) {
                pkCountDownView.setImageResource(countDownResId[second - 1]);
                pkCountDownView.setVisibility(View.VISIBLE);
                // The container is also made visible, since the image sits inside it.
                mContainer.setVisibility(View.VISIBLE);
            } else {
                pkCountDownView.setVisibility(View.GONE);
            }
            Animation startAnimation = AnimationUtils.loadAnimation(mContext, R.anim.taolive_pk_countdown_anim);
            pkCountDownView.startAnimation(startAnimation);
        } else{
            pkCountDownView.setVisibility(View.GONE);
        }
    }

    //endregion

    //region 获取PK比分的逻辑

    private Pair<Long, Long> getPKResultPair(PKGameModel result) {
        // Reads both scores from gameResult.score by user id: ours by the video's pushUserId or
        // the broadcaster account id, theirs by mBBConnectingModel.bUserId. A missing key, or a
        // lookup that throws, leaves that score at 0; for example, a map holding only our id at 50
        // gives (50, 0).
        long myScore = 0, otherScore = 0;
        if (result != null && result.gameResult != null) {
            try {
                PKGameResultModel resultModel = result.gameResult;
                try {
                    VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
                    if (videoInfo != null) {
                        String videoPushId = videoInfo.pushUserId;
                        if (TextUtils.isEmpty(videoPushId) && videoInfo.broadCaster != null) {
                            videoPushId = videoInfo.broadCaster.accountId;
                        }
                        if (resultModel.score.containsKey(videoPushId)) {
                            myScore = resultModel.score.get(videoPushId);
                        }
                    }
                } catch (Exception ec) {
                    ec.printStackTrace();
                }
                try {
                    if (mBBConnectingModel != null && !TextUtils.isEmpty(mBBConnectingModel.bUserId)) {
                        if (resultModel.score.containsKey(mBBConnectingModel.bUserId)) {
                            otherScore = resultModel.score.get(mBBConnectingModel.bUserId);
                        }
                    }
                } catch (Exception ec) {
                    ec.printStackTrace();
                }
            } catch (Exception ec) {
                ec.printStackTrace();
            }
        }
        return new Pair<Long, Long>(myScore, otherScore);
    }
    //endregion

    //region 开始PK前的倒计时逻辑
    private void startPrePkCountDown(long millis) {

        // Takes seconds and runs a one-second countdown, replacing any earlier one; for example,
        // 10 seconds gives 10000 ms.
        if (beforeBeginDownTimer == null) {
            beforeBeginDownTimer = new PKCountDownTimer(millis * 1000, 1000);
        } else {
            beforeBeginDownTimer.cancel();
            beforeBeginDownTimer = new PKCountDownTimer(millis * 1000, 1000);
        }
        beforeBeginDownTimer.setPKCountDownListener(new PKCountDownListener() {
            @Override
            public void onTick(final long ms) {
                TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "pre ontick ms = " + ms + " thread id " + Thread.currentThread().getName());
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The intro animation is queued on the tick that falls between 1000 and
                        // 1999 ms, about a second before the end, while the footer shows whole
                        // seconds; for example, a tick at 1500 ms triggers it and shows 1.
                        if (ms < 2000 && ms >= 1000) {
                            TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "MSG_START_PK_ANIMATION " + ms);
                            sendMsg(MSG_START_PK_ANIMATION);
                        }
                        updateFooterView(ms / 1000);
                    }
                });
            }

            @Override
            public void onFinish() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The footer is hidden when the countdown ends; the match views appear
                        // only when status "2" arrives.
                        hideFooterView();
                    }
                });
                TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "pre onFinish");
            }
        });
        beforeBeginDownTimer.start();
    }

    //endregion

    private void initAssistFrame() {
        // Built once from its ViewStub; MSG_PK_START gives it the pkId and model before showing
        // it.
        if (pkAssistFrame == null) {
            pkAssistFrame = new PKAssistFrame(mContext);
            ViewStub assistViewStub = (ViewStub) mContainer.findViewById(R.id.taolive_pk_assist_tip_vs);
            pkAssistFrame.onCreateView(assistViewStub);
        }
    }

    private void hideAssistFrame() {
        if (pkAssistFrame != null) {
            pkAssistFrame.hide();
        }
    }

    private void initProgressFrame() {
        // Building the progress frame also finds the score animation view, which
        // doAddScoreAnimation needs.
        if (pkProgressFrame == null) {
            pkProgressFrame = new PKProgressFrame(mContext);
            ViewStub progressViewStub = (ViewStub) mContainer.findViewById(R.id.taolive_pk_progress_layout_vs);
            pkProgressFrame.onCreateView(progressViewStub);
            initAddScoreAnimView();
        }
    }

    private void initAddScoreAnimView() {
        if (addScoreAnimView == null) {
            addScoreAnimView = (LinearLayout) mContainer.findViewById(R.id.taolive_pk_add_score_view_ll);
            addScoreView = (TextView) mContainer.findViewById(R.id.taolive_pk_add_score_tips);
        }
    }

    private void doAddScoreAnimation(int score) {
        // Skipped on devices reporting level 2 unless the animation is enabled by config.
        boolean disableAddScoreAnim = (PelreRixGlobals.getDeviceLevel() == 2 && !TaoLiveConfig.getEnablePkAnim());
        if (addScoreAnimView != null && !disableAddScoreAnim) {
            // The animation is loaded once, and its end listener hides the view again after each
            // run.
            if (addScoreAnimation == null) {
                addScoreAnimation = AnimationUtils.loadAnimation(mContext, R.anim.taolive_pk_add_score_anim_in);
                addScoreAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        addScoreAnimView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            // Restarting the shared animation for each gain replays it from the start with the new
            // number.
            addScoreAnimView.startAnimation(addScoreAnimation);
            addScoreAnimView.setVisibility(View.VISIBLE);
            addScoreView.setText("+ " + score);
        }
    }

    private void initPKStartAnimFrame() {
        if (pkStartAnimFrame == null) {
            pkStartAnimFrame = new PKStartAnimFrame(mContext);
            ViewStub startAnimViewStub = (ViewStub) mContainer.findViewById(R.id.taolive_pk_start_style_layout_vs);
            pkStartAnimFrame.onCreateView(startAnimViewStub);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the handler thread, cancels both timers, drops queued messages, destroys each
        // built frame, clears the global pkId and unregisters from the event bus; nothing here
        // restarts the thread.
        if (pkFavorMap != null) {
            pkFavorMap.clear();
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        if (pkCountDownTimer != null) {
            pkCountDownTimer.cancel();
        }
        if (beforeBeginDownTimer != null) {
            beforeBeginDownTimer.cancel();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if(pkAssistFrame != null) {
            pkAssistFrame.onDestroy();
        }
        if(pkResultFrame != null) {
            pkResultFrame.onDestroy();
        }
        if(pkProgressFrame != null) {
            pkProgressFrame.onDestroy();
        }
        if(pkStartAnimFrame != null) {
            pkStartAnimFrame.onDestroy();
        }
        PelreRixGlobals.pkId = null;
        EventBus2.getInstance().removeListener(this);
    }
}
