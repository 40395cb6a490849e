/*
 * Drives the on-screen flow of a linked-room PK match from connection status updates.
 * onConnectingChanged compares each incoming status ("1" waiting, "2" in game, "3" result) with
 * the stored one and posts message codes to a private background handler thread. The handler cases
 * run view work on the UI thread through the Activity, chain further delayed messages, and re-poll
 * PK info every 1 or 3 seconds. Each poll response lands in networkListener, which refreshes the
 * shared pkGameModel and scores, and feeds bonus tasks to handleBonusTask, which maps server bonus
 * states into a "taskBonusStatus" value that the score-chart view renders. The context must be an
 * Activity, decorate must run before any view is built, and unregisterListener stops the thread,
 * the timers and the event registration.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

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

import com.alibaba.fastjson.JSONObject;
import com.valtebex.live.common.event.EventCenter;
import com.valtebex.live.common.event.EventObserver;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.tblive_common.message_sdk.util.TLogUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.PKGiftRealStartRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.PKGiftRequestSender;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.PKInfoRequester;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.PKInfoResponse;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.PKInfoResponseData;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameResultModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameStatusModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.util.LinkStatusUtil;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Fields here are written from the handler thread, the UI thread and the network callback without
 * locking, so the order in which messages are posted is what keeps the phases consistent.
 */
public class LinkLivePKController implements EventObserver, LinkComponent {


    /**
     * Started in initController and quit in unregisterListener; every handler case runs on this
     * thread.
     */
    private HandlerThread handlerThread;
    /**
     * Bound to handlerThread's looper, so handleMessage runs off the UI thread; each case that
     * touches views wraps that work in runOnUiThread.
     */
    private Handler handler;
    private Context context;

    private ConnectingModel connectingModel;
    private PKGameModel pkGameModel;
    /**
     * Current bonus task JSON, replaced wholesale by handleBonusTask; its "taskBonusStatus" key is
     * the state passed to userScoreView.showBonusRank. Null means no bonus task has been adopted
     * yet, which reset restores.
     */
    private JSONObject taskBonusData;
    private HashMap<String, Boolean> taskBonusFlags = new HashMap<>();
    /**
     * Read once from the config switch in initController; when false, poll responses never reach
     * handleBonusTask.
     */
    private boolean bonusEnabled;

    private View rootView;
    private LinearLayout footerLayout;
    private TextView footerTips;
    private LinearLayout addScoreLayout;
    private TextView addScoreTips;
    private ImageView countdownImage;
    /**
     * Filled lazily in showCountdownNumber; entry second - 1 holds the image for seconds 1 to 5.
     */
    private int[] countdownImages;

    private PkGameView progressView;
    private PKScoreChartsView userScoreView;
    private PkResultContainerView resultView;
    private BaseComponent2 startStyleView;
    private PkCountdownTimer pkCountdownTimer;
    private PkCountdownTimer preStartTimer;
    /**
     * Counts pollPkInfo calls since the last time a final result was found; set back to 0 when a
     * result is found and in reset.
     */
    private int retryCount = 0;

    private boolean isCaller;
    private String pkId;
    /**
     * Last accepted status string. It is null after reset, so the next status of any value counts
     * as a change in onConnectingChanged.
     */
    private String pkStatus;
    /**
     * Value 3 selects room-against-room scoring, the gift start animation and the gift start
     * request; any other value uses per-user scoring and the plain start view.
     */
    private int pkType;

    private PKInfoRequester pkInfoRequester;
    private INetworkListener networkListener = new INetworkListener() {
        // Handles each PK info response: it stores the game model, refreshes the title, the score
        // bar and the score chart, then processes bonus tasks. Responses without the nested game
        // DTO leave pkGameModel unchanged.
        @Override
        public void onSuccess(int sessionId, NetResponse response, NetBaseOutDo retBaseOutDo, Object data) {
            if (retBaseOutDo instanceof PKInfoResponse) {
                PKInfoResponseData pkInfoData = ((PKInfoResponse) retBaseOutDo).getData();
                if (pkInfoData != null && pkInfoData.model != null && pkInfoData.model.bbLinkPkGameDTO != null) {
                    pkGameModel = pkInfoData.model.bbLinkPkGameDTO;
                    if (!TextUtils.isEmpty(pkGameModel.name)) {
                        setPkName(pkGameModel.name);
                    }

                    if (progressView != null) {
                        Pair<Long, Long> pair;
                        // Both score helpers return (own side, opponent), each defaulting to 0
                        // when no key matches.
                        if (pkType == 3) {
                            pair = computeScoreByRoom(pkGameModel);
                        } else {
                            pair = computeScoreByUser(pkGameModel);
                        }
                        progressView.showPkGame(pkStatus, pkId, pkType, pkGameModel, connectingModel.bUserId, connectingModel.bRoomId);
                        progressView.startCountdown(pair.first, pair.second);
                    }
                    if (userScoreView != null) {
                        userScoreView.updateScoreCharts(pkGameModel, connectingModel.bRoomId);
                    }
                    // Bonus entries are processed only in game status "2" with the switch on; each
                    // task whose "type" is "bonus" is looked up by this room's liveId inside its
                    // "detail" object.
                    if ("2".equals(pkStatus) && pkGameModel.task != null && pkGameModel.task.size() > 0 && bonusEnabled) {
                        for (JSONObject taskJson : pkGameModel.task) {
                            if (taskJson != null && "bonus".equals(taskJson.getString("type"))) {
                                JSONObject detail = taskJson.getJSONObject("detail");
                                JSONObject bonusStatus = detail.getJSONObject(LiveDataHolder.getVideoInfo().liveId);
                                // When no bonus data has been adopted yet and this room's entry is
                                // inactive, the return exits the whole onSuccess, so any later
                                // tasks in the list are skipped for this response.
                                if (taskBonusData == null
                                        && !LinkStatusUtil.isStatusActive(bonusStatus)
                                ) {
                                    logInfo("pkInfoServerTimeBusinessListener|the first request mtop data, the status is end");
                                    return;
                                }
                                if (bonusStatus != null) {
                                    handleBonusTask(taskJson, bonusStatus);
                                }
                            }
                        }
                    }
                }
                Map<String,String> map = new HashMap<>(); // pk轮询查询
                map.put("pkStatus",pkStatus);
                map.put("success","1");
            }
        }

        @Override
        public void onError(int sessionId, NetResponse response, Object data) {
            Map<String,String> map = new HashMap<>();
            map.put("success","0");
            //失败率埋点
            if(sessionId == 0){
                map.put("pkStatus",pkStatus);
            }
        }

        @Override
        public void onSystemError(int sessionId, NetResponse response, Object data) {
            // System errors go through the same path as ordinary errors.
            onError(sessionId, response, data);
        }
    };

    /**
     * Message codes handled in initController; 1 to 10 drive the PK phases and 20001 to 20005
     * drive the bonus display.
     */
    private static final int MSG_COUNT_DOWN_START = 1;
    private static final int MSG_COUNT_DOWN_END = 2;
    private static final int MSG_PK_START = 3;
    private static final int MSG_CUT_DOWN = 4;
    private static final int MSG_GET_PK_INFO = 5;
    private static final int MSG_SHOW_START_VIEW = 6;
    private static final int MSG_PK_RESULT = 7;
    private static final int MSG_PK_RESULT_SHOW_DELAY = 9;
    private static final int MSG_PRE_COUNT_DOWN = 8;
    private static final int MSG_HIDE_VIEWS = 10; // 隐藏掉左右两边的视图。
    private static final int MSG_BONUS_PRE_START = 20001;
    private static final int MSG_BONUS_END = 20002;
    private static final int MSG_BONUS_GAME_END = 20003;
    private static final int MSG_BONUS_START_RESULT = 20004;
    private static final int MSG_BONUS_END_RESULT = 20005;

    /**
     * Copied from the connection status and passed to both countdown timers; in status "1" a
     * negative value means there is no countdown.
     */
    private long pkRemainingTime = 0;
    /**
     * Set true on every tick of the game timer and false when that timer ends. While true,
     * showPkResult re-posts itself 1 s later instead of showing the result.
     */
    private boolean countdownFinished = false;

    /**
     * The thread starts and the event registration happens here, so every instance needs a
     * matching unregisterListener call.
     */
    public LinkLivePKController(Context context, boolean isCaller) {
        this.context = context;
        this.isCaller = isCaller;
        initController();
    }

    @Override
    public View decorate(View rootView) {
        // A ViewStub is inflated with the PK layout; any other view is used as the root directly.
        // Every later findViewById goes through rootView, so this must run before the first view
        // is built.
        if (rootView instanceof ViewStub) {
            ((ViewStub) rootView).setLayoutResource(R.layout.tb_anchor_frame_pk_layout);
            this.rootView = ((ViewStub) rootView).inflate();
        } else {
            this.rootView = rootView;
        }
        return this.rootView;
    }

    public void initController() {
        bonusEnabled = TaoLiveOrangeConfig.isShowPkBonusTaskEnabled();
        EventCenter.getInstance().register(this);
        handlerThread = new HandlerThread("taolive_pk_thread");
        handlerThread.start();
        // Runs every message on the background looper, so the UI work in each case is handed to
        // the Activity's UI thread.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_COUNT_DOWN_START) {
                    // removeMessages matches by what, so this cancels a pending MSG_HIDE_VIEWS
                    // sent after a result.
                    handler.removeMessages(MSG_HIDE_VIEWS);
                    // The pre-start timer is created on this thread; its ticks move to the UI
                    // thread themselves.
                    startPreCountdown(pkRemainingTime);
                } else if (msg.what == MSG_COUNT_DOWN_END) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Entering the game phase: the progress view is built lazily, its
                            // scores are reset to 0:0, the room-type gift start request is sent,
                            // and the game timer starts.
                            hideFooter();
                            //初始化pk view
                            if (progressView == null) {
                                initProgressView();
                            }
                            progressView.showPkGame(pkStatus, pkId, pkType, pkGameModel, connectingModel.bUserId, connectingModel.bRoomId);
                            progressView.startCountdown(0, 0);
                            if (pkGameModel != null) {
                                progressView.setTitle(pkGameModel.name);
                            }
                            progressView.show();

                            sendGiftStartRequest(pkGameModel, connectingModel.bRoomId);

                            // If pkStatus is not "2" yet when this runs, startCountdown re-posts
                            // MSG_COUNT_DOWN_END after 1 s, so this whole step repeats until the
                            // status arrives.
                            startCountdown();
                            if (TextUtils.equals(pkStatus, "2")) {
                                long countdownSeconds = pkRemainingTime;
                                if (progressView != null) {
                                    progressView.updateCountdown(countdownSeconds);
                                }
                            }
                        }
                    });
                    // Runs on the handler thread right after the UI runnable is queued, so the
                    // first query may go out before the progress view exists; the listener checks
                    // progressView for null.
                    pollPkInfo();
                } else if (msg.what == MSG_CUT_DOWN) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Result phase: the bar shows a zero countdown. A progress view
                            // created here starts from 0:0 because no scores are known at this
                            // point.
                            if (progressView == null) {
                                initProgressView();
                                progressView.startCountdown(0,0);
                            }
                            progressView.showPkGame(pkStatus, pkId, pkType, pkGameModel, connectingModel.bUserId, connectingModel.bRoomId);
                            progressView.setStatus(pkType);
                            if (pkGameModel != null) {
                                progressView.setTitle(pkGameModel.name);
                            }
                            progressView.updateCountdown(0);
                            progressView.show();
                        }
                    });
                    // Hides everything 60 s later unless a new countdown start removes this
                    // message first.
                    postMessageDelayed(MSG_HIDE_VIEWS, 60000);
                } else if (msg.what == MSG_GET_PK_INFO) {
                    // One poll step; pollPkInfo itself posts the next MSG_GET_PK_INFO unless a
                    // final result was found.
                    pollPkInfo();
                } else if (msg.what == MSG_SHOW_START_VIEW) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posted by the pre-start timer when 1 to 2 s remain; the start view
                            // is hidden again 2.6 s later by MSG_PK_START.
                            if (startStyleView == null) {
                                initStartStyleView();
                            }

                            startStyleView.show();
                            // Only the plain start view receives the connection model and a reset;
                            // the gift animation view is just shown.
                            if(startStyleView instanceof PkStartContainerView){
                                ((PkStartContainerView)startStyleView).showStart(connectingModel, pkType);
                                ((PkStartContainerView)startStyleView).reset();
                            }
                            postMessageDelayed(MSG_PK_START, 2600);
                        }
                    });
                } else if (msg.what == MSG_PRE_COUNT_DOWN) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Used when the status jumps to "2" without a waiting phase. The start
                            // view is shown, the game begins after 1 s, and the start view is
                            // hidden at 2.6 s.
                            if (startStyleView == null) {
                                initStartStyleView();
                            }
                            startStyleView.show();
                            if(startStyleView instanceof PkStartContainerView){
                                ((PkStartContainerView)startStyleView).showStart(connectingModel, pkType);
                                ((PkStartContainerView)startStyleView).reset();
                            }
                            postMessageDelayed(MSG_COUNT_DOWN_END, 1000);
                            postMessageDelayed(MSG_PK_START, 2600);
                        }
                    });
                } else if (msg.what == MSG_PK_START) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The start view is hidden only if it was ever built.
                            if (startStyleView != null) {
                                startStyleView.hide();
                            }
                        }
                    });
                } else if (msg.what == MSG_PK_RESULT_SHOW_DELAY) {
                    // msg.obj holds the model passed when the message was posted. The result is
                    // shown only if the status is still "3" when the runnable executes, so a
                    // status change in between drops it.
                    final Object finalObj = msg.obj;
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.equals(pkStatus, "3") && finalObj instanceof PKGameModel) {
                                showPkResult((PKGameModel)finalObj);
                            }
                        }
                    });
                } else if (msg.what == MSG_PK_RESULT) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posted 5 s after the result panel is shown.
                            if (resultView != null) {
                                resultView.hideResult();
                            }
                        }
                    });
                } else if (msg.what == MSG_HIDE_VIEWS) {
                    // hideViews posts its own UI runnable, so no hop is needed here.
                    hideViews();
                } else if (msg.what == MSG_BONUS_PRE_START) {
                    // The bonus display runs as a chain of messages 3 s apart: 20001 sets status
                    // 1, 20004 sets 2, and 20005 sets 3.
                    if (taskBonusData != null) {
                        // The chain is started by handleBonusTask at the server's taskStartTime;
                        // each step redraws from the shared taskBonusData.
                        taskBonusData.put("taskBonusStatus", "1");
                    }
                    showBonusRankOnUi();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_BONUS_START_RESULT, 3000);
                    }
                } else if (msg.what == MSG_BONUS_START_RESULT) {
                    // A null taskBonusData still triggers a redraw, which passes null to the score
                    // view.
                    if (taskBonusData != null) {
                        taskBonusData.put("taskBonusStatus", "2");
                    }
                    showBonusRankOnUi();
                    // 延时
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_BONUS_END_RESULT, 3000);
                    }
                } else if (msg.what == MSG_BONUS_END_RESULT) {
                    if (taskBonusData != null) {
                        taskBonusData.put("taskBonusStatus", "3");
                    }
                    showBonusRankOnUi();
                } else if (msg.what == MSG_BONUS_END) {
                    // 结束
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posted 3 s after a bonus end state, either from handleBonusTask (as
                            // the literal 20002) or from MSG_BONUS_GAME_END.
                            if (userScoreView != null) {
                                userScoreView.clearBonusView();
                            }
                        }
                    });
                } else if (msg.what == MSG_BONUS_GAME_END && taskBonusData != null) {
                    // 游戏结束
                    JSONObject detail = taskBonusData.getJSONObject("detail");
                    JSONObject bonusStatus = detail.getJSONObject(LiveDataHolder.getVideoInfo().liveId);
                    // The end state "-5" is skipped when this room's entry already reports -1, so
                    // that status stays on screen before the view is cleared.
                    if(bonusStatus!=null && bonusStatus.getIntValue("status")!= -1){
                        taskBonusData.put("taskBonusStatus", "-5");
                    }
                    showBonusRankOnUi();
                    // 延时
                    if (handler != null) {
                        // MSG_BONUS_END clears the bonus view 3 s after the end state is shown.
                        handler.sendEmptyMessageDelayed(MSG_BONUS_END, 3000);
                    }
                }
            }
        };
    }

    /**
     * Entry point for each connection update. Null models or models without an extend block are
     * ignored before anything is stored. The PK id and type are always overwritten, and a phase
     * transition happens only when the status differs from the stored one.
     */
    public void onConnectingChanged(ConnectingModel connectingModel) {
        if (connectingModel == null) {
            return;
        }
        PKGameStatusModel extend = connectingModel.extend;
        if (extend == null) {
            return;
        }
        this.connectingModel = connectingModel;
        // && binds tighter than ||. A query goes out either when no requester exists and a
        // non-empty id differs from the stored one, or when a requester exists and its last
        // requested id differs from the stored pkId. Example: stored null, incoming "A", no
        // requester, so "A" is queried and the requester is created.
        if (pkInfoRequester == null && !TextUtils.isEmpty(extend.pkId) && !TextUtils.equals(pkId, extend.pkId)
                || pkInfoRequester != null && !TextUtils.equals(pkId, pkInfoRequester.getLastPkId())) {
            pkId = extend.pkId;
            Map<String ,String> map = new HashMap<>();
            map.put("pkStatus",extend.pkStatus);
            map.put("pkType",String.valueOf(extend.pkType));
            map.put("pkRemainingTime",String.valueOf(extend.pkRemainingTime));
            queryPkInfo(extend.pkId);
        }

        // Written again even when no query was made, so later polls use the newest id and type.
        pkId = extend.pkId;
        pkType = extend.pkType;
        // Status "1" counts only as a change. With a negative remaining time the views are hidden
        // and the footer shows its no-number text, but pkStatus is not stored, so the next "1"
        // update enters this branch again. A remaining time of exactly 0 does nothing.
        if (!TextUtils.equals(extend.pkStatus, pkStatus) && TextUtils.equals("1", extend.pkStatus)) {
            if (extend.pkRemainingTime < 0) {
                // 没有倒计时
                hideViews();
                // -1 selects the footer text without a number of seconds.
                updateFooterText(-1);
            } else if (extend.pkRemainingTime > 0) {
                // Stored before posting so the countdown start message reads the new values.
                pkStatus = extend.pkStatus; // 1:等待倒计时
                pkRemainingTime = extend.pkRemainingTime;
                hideViews();
                // MSG_COUNT_DOWN_START also removes a pending MSG_HIDE_VIEWS left over from a
                // previous result.
                postMessage(MSG_COUNT_DOWN_START);
            }
        } else if (!TextUtils.equals(extend.pkStatus, pkStatus) && TextUtils.equals("2", extend.pkStatus)) {
            // 2：游戏中
            if (TextUtils.equals(pkStatus, "1")) {
                // Coming from "1", the wait timer already ran, so the game starts directly. From
                // any other previous status (null or "3"), MSG_PRE_COUNT_DOWN plays the start view
                // first.
                postMessage(MSG_COUNT_DOWN_END);
            } else {
                postMessage(MSG_PRE_COUNT_DOWN);
            }
            pkRemainingTime = extend.pkRemainingTime;
            pkStatus = extend.pkStatus;
        } else if (!TextUtils.equals(extend.pkStatus, pkStatus) && TextUtils.equals("3", extend.pkStatus)) {
            // 3: 结果
            pkRemainingTime = extend.pkRemainingTime;
            // The stored "3" makes pollPkInfo re-poll every 1 s instead of 3 s until a final
            // result is found.
            pkStatus = extend.pkStatus;
            postMessage(MSG_CUT_DOWN);
        }
    }

    /**
     * Clears all PK and bonus state, cancels both timers and hides every view. The handler thread,
     * the requester and the built views are kept for the next match.
     */
    public void reset() {
        pkId = null;
        pkStatus = null;
        taskBonusData = null;
        pkType = 0;
        pkRemainingTime = 0;
        pkGameModel = null;

        if (pkCountdownTimer != null) {
            pkCountdownTimer.cancel();
        }

        if (progressView != null) {
            progressView.showPkGame(null, null, 0, null, null, null);
        }

        if (preStartTimer != null) {
            preStartTimer.cancel();
        }
        if (handler != null) {
            // Removing every pending message stops the poll loop and the bonus chain, because each
            // stays alive only by re-posting itself.
            handler.removeCallbacksAndMessages(null);
        }
        retryCount = 0;
        hideViews();
    }

    private void hideViews() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideFooter();
                hideCountdownImage();
                hideStartStyleView();
                hideProgressView();
                hideResultView();
                hideUserScoreView();
            }
        });
    }

    /**
     * Does nothing once handler is null; obtainMessage takes the message from the shared pool.
     */
    private void postMessage(int msg) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = msg;
            handler.sendMessage(message);
        }
    }

    private void postMessageWithObj(Object obj, int msg, long delay) {
        if(handler != null){
            Message message = handler.obtainMessage();
            message.what = msg;
            message.obj = obj;
            handler.sendMessageDelayed(message, delay);
        }
    }

    private void postMessageDelayed(int msg, long delay) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = msg;
            handler.sendMessageDelayed(message, delay);
        }
    }

    @Override
    public void onEvent(String name, Object event) {
        if ("com.taobao.taolive.room.pk_bonus_task_end".equals(name)) {
            if (taskBonusData != null) {
                taskBonusData.put("taskBonusStatus", "-4");
            }
            if (userScoreView != null) {
                userScoreView.showBonusRank(taskBonusData);
            }
        } else if ("com.taobao.taolive.room.pk_bonus_double_end".equals(name)) {
            if (taskBonusData != null) {
                taskBonusData.put("taskBonusStatus", "-4");
            }
            if (userScoreView != null) {
                userScoreView.showBonusRank(taskBonusData);
            }
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_BONUS_GAME_END,3000);
            }
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[] {
                "com.taobao.taolive.room.pk_bonus_task_end",
                "com.taobao.taolive.room.pk_bonus_double_end"
        };
    }

    /**
     * 轮询 pk info 后，比较本地 pk status 和 mtop 返回的 status ,做 ui 显示.
     */
    private void pollPkInfo() {
        // The requester is created once with the pkType of that moment and is not rebuilt when
        // pkType changes later.
        if (pkInfoRequester == null) {
            pkInfoRequester = new PKInfoRequester(networkListener, pkType);
        }
        // Counted on every call, whether or not a result is found.
        retryCount++;
        // 结果晚出来，然后接口已经返回结果
        if (pkGameModel != null && pkGameModel.gameResult != null && "-1".equals(pkGameModel.gameStatus)) {
            // A final result has arrived (a result is present and the game status is "-1"), so the
            // progress view gets the final model, the result is scheduled at once, and no further
            // poll is posted, which ends the loop.
            final PKGameModel model = pkGameModel;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressView != null) {
                        progressView.showPkGame(pkStatus, pkId, pkType, model, connectingModel.bUserId, connectingModel.bRoomId);
                    }
                }
            });
            postMessageWithObj(pkGameModel, MSG_PK_RESULT_SHOW_DELAY, 0);
            Map<String ,String > map = new HashMap<>();
            map.put("retryTimes",String.valueOf(retryCount));
            map.put("pkType",String.valueOf(pkType));
            map.put("success","1");
            retryCount = 0;
        } else {
            // No final result yet: query again and reschedule, 1 s apart in the result phase and 3
            // s apart otherwise.
            queryPkInfo(pkId);
            if (TextUtils.equals("3", pkStatus)) {
                postMessageDelayed(MSG_GET_PK_INFO, 1000);
            } else {
                postMessageDelayed(MSG_GET_PK_INFO, 3000);
            }
        }
    }

    private void logInfo(String msg) {
        TLogUtils.logi("LinkLivePKController", msg);
    }

    /**
     * The current taskBonusData reference is captured before the hop to the UI thread, so a later
     * replacement does not change what this call shows; puts into the same object still do.
     */
    private void showBonusRankOnUi() {
        final JSONObject data = taskBonusData;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (userScoreView != null) {
                    userScoreView.showBonusRank(data);
                }
            }
        });
    }

    /**
     * bonusStatus must not be null, because its fields are read directly. The caller passes the
     * detail entry for this room's liveId only when it exists. The server status codes map to the
     * view's taskBonusStatus values as follows: 1 schedules the pre-start chain, 2 becomes "3", 3
     * inside the task window becomes "4", 3 or 4 inside the bonus window becomes "5", and -1 and
     * -2 become end states.
     */
    private void handleBonusTask(JSONObject taskJson, JSONObject bonusStatus) {
        // Any later status branch may make taskJson the new taskBonusData, so the live id stamped
        // here travels with it.
        if (taskJson == null) {
            return;
        }
        taskJson.put("liveAccountId", LiveDataManager.getInstance().getLiveId());
        // Status 1 is ignored once the stored data already reports a positive status for this
        // room. Otherwise the task is adopted and MSG_BONUS_PRE_START is timed for taskStartTime.
        // Example: a start 5000 ms after server time fires in 5 s. A start already past gives a
        // negative delay, which Handler treats as immediate.
        if (1 == bonusStatus.getIntValue("status")) {
            int currentStatus = LinkStatusUtil.getStatus(taskBonusData, LiveDataManager.getInstance().getLiveId());
            if (currentStatus > 0) {
                logInfo("handlePKBonusTask| pk status >= 1");
                return;
            }
            logInfo("handlePKBonusTask| pk status = 1");
            taskBonusData = taskJson;
            long now = LinkStatusUtil.getServerTimeMillis(); //当前时间
            long period = taskJson.getLong("taskStartTime") - now; //当前时间到活动开始时间的间隔
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_BONUS_PRE_START, period);
            }
        } else if (2 == bonusStatus.getIntValue("status")) {
            // First sighting of status 2: the task is adopted and drawn as "3" straight away.
            if (taskBonusData == null) {
                taskBonusData = taskJson;
                taskBonusData.put("taskBonusStatus", "3");
                if (userScoreView != null) {
                    userScoreView.showBonusRank(taskBonusData);
                }
            } else {
                logInfo("handlePKBonusTask| pk status = 2");
                JSONObject detail = taskBonusData.getJSONObject("detail");
                JSONObject currentStatus = detail.getJSONObject(LiveDataManager.getInstance().getLiveId());
                if (currentStatus != null) {
                    int currentRemain = currentStatus.getIntValue("remain");
                    int newRemain = bonusStatus.getIntValue("remain");
                    // Later status 2 updates redraw only when "remain" drops. Example: stored 5
                    // and new 3 redraws; an equal value is ignored. A missing key reads as 0.
                    if (newRemain < currentRemain) {
                        //更新显示
                        logInfo("handlePKBonusTask| newRemain=" + newRemain + "，currentRemain=" + currentRemain);
                        taskBonusData = taskJson;
                        taskBonusData.put("taskBonusStatus", "3");
                        if (userScoreView != null) {
                            userScoreView.showBonusRank(taskBonusData);
                        }
                    }
                }
            }
        } else if (3 == bonusStatus.getIntValue("status")
                && LinkStatusUtil.getServerTimeMillis() > taskJson.getLongValue("taskStartTime")
                && LinkStatusUtil.getServerTimeMillis() < taskJson.getLongValue("taskEndTime")) {
            // Status 3 shows "4" only strictly inside the task window. The guard stops a repeat
            // redraw once the stored status is 3 or more.
            int currentStatus = LinkStatusUtil.getStatus(taskBonusData, LiveDataManager.getInstance().getLiveId());
            if (currentStatus >= 3) {
                logInfo("handlePKBonusTask| pk status >= 3");
                return;
            }
            logInfo("handlePKBonusTask| pk status = 3");
            taskBonusData = taskJson;
            taskBonusData.put("taskBonusStatus", "4");
            if (userScoreView != null) {
                userScoreView.showBonusRank(taskBonusData);
            }
        } else if ((4 == bonusStatus.getIntValue("status")
                || 3 == bonusStatus.getIntValue("status"))
                && LinkStatusUtil.getServerTimeMillis() > taskJson.getLongValue("bonusStartTime")
                && LinkStatusUtil.getServerTimeMillis() < taskJson.getLongValue("bonusEndTime")) {
            // Status 3 or 4 inside the bonus window shows "5" on every poll, because there is no
            // duplicate guard. A status 3 that is also inside the task window takes the earlier
            // branch instead.
            taskBonusData = taskJson;
            taskBonusData.put("taskBonusStatus", "5");
            if (userScoreView != null) {
                userScoreView.showBonusRank(taskBonusData);
            }
        } else if (-1 == bonusStatus.getIntValue("status")) {
            // An end state applies only to a task already adopted, and only if this room is not
            // already at -1 and the game-end state "-5" has not been shown.
            if (taskBonusData == null) {
                logInfo("handlePKBonusTask| pk status = -1，currentTaskBonusData is null.");
                return;
            }
            logInfo("handlePKBonusTask| pk status = -1");
            if (LinkStatusUtil.hasStatus(taskBonusData, LiveDataManager.getInstance().getLiveId(), -1)) {
                logInfo("handlePKBonusTask| currentTaskBonusData status = -1");
                return;
            }
            if ("-5".equals(taskBonusData.getString("taskBonusStatus"))) {
                logInfo("handlePKBonusTask| taskBonusStatus = -5");
                return;
            }
            taskBonusData = taskJson;
            // A "bonus" value of "0" becomes "-3"; any other value becomes "-1".
            String newStatus = "0".equals(bonusStatus.getString("bonus")) ? "-3" : "-1";
            taskBonusData.put("taskBonusStatus", newStatus);
            if (userScoreView != null) {
                userScoreView.showBonusRank(taskBonusData);
            }
            if (handler != null) {
                // 20002 is MSG_BONUS_END, which clears the bonus view 3 s after this end state is
                // drawn.
                handler.sendEmptyMessageDelayed(20002, 3000);
            }
        } else if (-2 == bonusStatus.getIntValue("status")) {
            // Status -2 follows the same pattern as -1 without the "-5" check; the view is cleared
            // 3 s later.
            logInfo("handlePKBonusTask| pk status = -2，currentTaskBonusData is null.");
            if (taskBonusData == null) {
                return;
            }
            if (LinkStatusUtil.hasStatus(taskBonusData, LiveDataManager.getInstance().getLiveId(), -2)) {
                logInfo("handlePKBonusTask| pk currentTaskBonusData = -2");
                return;
            }
            taskBonusData = taskJson;
            taskBonusData.put("taskBonusStatus", "-2");
            if (userScoreView != null) {
                userScoreView.showBonusRank(taskBonusData);
            }
            if (handler != null) {
                handler.sendEmptyMessageDelayed(20002, 3000);
            }
        }
    }

    /**
     * Called on the UI thread from MSG_PK_RESULT_SHOW_DELAY.
     */
    private void showPkResult(PKGameModel pkGameModel) {
        int result = 0;
        Pair<Long, Long> pair;
        if (pkType == 3) {
            pair = computeScoreByRoom(pkGameModel); //计算分数by全域PK,pair:分别是自己与别人
        } else {
            pair = computeScoreByUser(pkGameModel);
        }
        // While the game timer is still ticking, the same model is re-posted 1 s later. This
        // repeats until the timer ends or the status leaves "3", which drops the pending result.
        if (this.countdownFinished) {
            postMessageWithObj(pkGameModel, MSG_PK_RESULT_SHOW_DELAY, 1000);
        } else {
            // The result is 1 for a win, 0 for a tie and -1 for a loss; for example 120 against 80
            // gives 1. equals compares the boxed Long values, where == would compare references.
            if (pair.first > pair.second) {
                result = 1;
            } else if (pair.first.equals(pair.second)) {
                result = 0;
            } else {
                result = -1;
            }
            if (resultView == null) {
                initResultView();
            }
            resultView.showResult(result, pkGameModel, connectingModel, pkId);
            resultView.show();
            if (progressView != null) {
                progressView.showPkGame(pkStatus, pkId, pkType, this.pkGameModel, connectingModel.bUserId, connectingModel.bRoomId);
                progressView.startCountdown(pair.first, pair.second);
            }
            // The result panel hides itself after 5 s; the score report goes out once per result
            // shown.
            postMessageDelayed(MSG_PK_RESULT, 5000);
            reportScore(pkId, pair.first, pair.second);
        }
    }

    /**
     * Sends this room's live id, the PK id and both scores in a login-required request. Both
     * callbacks are empty, so the outcome never reaches the UI.
     */
    private void reportScore(String pkId, long userScore, long anchorScore) {
        //结束之后上报PK score给背后处理。
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.mediaplatform.linklive.score.report";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        map.put("liveId", LiveDataManager.getInstance().getLiveId());
        map.put("pkId", pkId);
        map.put("ourScore", String.valueOf(userScore));
        map.put("opponentScore", String.valueOf(anchorScore));
        tbRequest.paramMap = map;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, tbRequest, true);
    }

    /**
     * The requester is shared with pollPkInfo and built lazily by whichever call comes first.
     */
    private void queryPkInfo(String pkId) {
        if (pkInfoRequester == null) {
            pkInfoRequester = new PKInfoRequester(networkListener, pkType);
        }
        pkInfoRequester.requestPkInfo(pkId);
    }

    /**
     * The title is dropped when the progress view has not been built yet.
     */
    private void setPkName(String pkName) {
        if (progressView != null) {
            progressView.setTitle(pkName);
        }
    }

    /**
     * Looks up the footer once, places it 35 dp minus 1 px above the bottom, and starts it hidden.
     * The cast requires a RelativeLayout parent.
     */
    private void initFooter() {
        if (footerLayout == null) {
            footerLayout = rootView.findViewById(R.id.taolive_linklive_footer_layout);
            footerTips = rootView.findViewById(R.id.taolive_linklive_footer_tips);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) footerLayout.getLayoutParams();
            params.bottomMargin = DensityUtils.dip2px(context, 35.0F) - 1;
            footerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Room-type PKs always show the preparation text. Otherwise a negative value shows the text
     * without a number, and any other value shows whole seconds; for example a tick at 4500 ms
     * passes 4 from startPreCountdown.
     */
    private void updateFooterText(long countDown) {
        if (footerLayout == null) {
            initFooter();
        }
        if (pkType == 3) {
            footerTips.setText("准备阶段");
        } else if (countDown < 0) {
            footerTips.setText("PK倒计时准备中");
        } else {
            footerTips.setText(String.format("PK倒计时准备%d秒", countDown));
        }
        footerLayout.setVisibility(View.VISIBLE);
    }

    private void hideFooter() {
        if (footerLayout != null) {
            footerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the game timer only in status "2", replacing any running one. It ticks every 1000 ms
     * from pkRemainingTime.
     */
    private void startCountdown() {
        if (TextUtils.equals(pkStatus, "2")) {
            long countdownSeconds = pkRemainingTime;
            if (pkCountdownTimer == null) {
                pkCountdownTimer = new PkCountdownTimer(countdownSeconds, 1000);
            } else {
                pkCountdownTimer.cancel();
                pkCountdownTimer = new PkCountdownTimer(countdownSeconds, 1000);
            }
            pkCountdownTimer.setListener(new LinkCallback() {
                @Override
                public void onMaterialSelected(final long millis) { // 进度条更新，倒计时显示
                    // Marks the timer as running, which defers showPkResult; it is cleared again
                    // in onLinkCancel.
                    countdownFinished = true;
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: 3400 ms remaining gives 3, which shows the third countdown
                            // image. Only values 1 to 5 show an image.
                            showCountdownNumber((int) (millis / 1000));
                            if (progressView != null) {
                                progressView.setStatus(pkType);
                                if (pkGameModel != null) {
                                    progressView.setTitle(pkGameModel.name);
                                }
                                progressView.updateCountdown(millis);
                            }
                        }
                    });
                }

                @Override
                public void onLinkCancel() { //倒计时结束
                    countdownFinished = false;
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressView != null) {
                                progressView.updateCountdown(0);
                            }
                            hideCountdownImage();
                        }
                    });
                }
            });
            pkCountdownTimer.start();
        } else {
            // The status is not "2" yet, so the whole game-start step is retried through
            // MSG_COUNT_DOWN_END.
            postMessageDelayed(MSG_COUNT_DOWN_END, 1000);
        }
    }

    /**
     * Only room-type PKs with a game config send this request; otherLiveId is the opponent's room
     * id.
     */
    private void sendGiftStartRequest(PKGameModel pkGameModel, String otherLiveId) {
        if (pkType == 3 && pkGameModel != null && pkGameModel.gameConfig != null) {
            PKGiftRealStartRequest request = new PKGiftRealStartRequest();
            request.pkType = 3;
            request.pkId = pkGameModel.pkId;
            request.prepareTime = pkGameModel.gameConfig.prepareTime;
            request.timeOut = pkGameModel.gameConfig.timeOut;
            // The caller and callee live ids are swapped depending on which side started the link.
            if (isCaller) {
                request.callerLiveId = LiveDataHolder.getVideoInfo().liveId;
                request.calleeLiveId = otherLiveId;
            } else {
                request.callerLiveId = otherLiveId;
                request.calleeLiveId = LiveDataHolder.getVideoInfo().liveId;
            }
            new PKGiftRequestSender(null).startPkGiftReal(request);
        }
    }

    private void hideProgressView() {
        if (progressView != null) {
            progressView.hide();
        }
    }

    private void hideUserScoreView() {
        if (userScoreView != null) {
            userScoreView.hide();
        }
        // Posted on every hide, even when the score view was never built; initUserScoreView posts
        // the matching show event.
        EventCenter.getInstance().post("com.taobao.taolive.room.pk_link_hide", null);
    }

    public boolean isProgressVisible() {
        if (progressView != null && progressView.getView() != null) {
            return progressView.getView().getVisibility() == View.VISIBLE;
        }
        // Reports the bar as visible when it has not been built.
        return true;
    }

    private void hideStartStyleView() {
        if (startStyleView != null) {
            startStyleView.hide();
        }
    }

    private void hideResultView() {
        if (resultView != null) {
            resultView.hide();
        }
    }

    /**
     * Built once with the pkType current at first use; a later type change does not rebuild it.
     */
    private void initResultView() {
        if (resultView == null) {
            resultView = new PkResultContainerView(context, pkType);
            resultView.onCreateView((ViewStub) rootView.findViewById(R.id.taolive_pk_result_vs));
        }
    }

    private void hideCountdownImage() {
        if (countdownImage != null) {
            countdownImage.setVisibility(View.GONE);
        }
    }

    private void initCountdownImage() {
        if (countdownImage == null) {
            countdownImage = rootView.findViewById(R.id.taolive_pk_countdown_view);
        }
    }

    /**
     * Seconds 1 to 5 set the matching image, make the root visible and replay the animation; any
     * other value hides the image.
     */
    private void showCountdownNumber(int second) {
        if (countdownImage == null) {
            initCountdownImage();
        }
        if (second > 0 && second <= 5) {
            if (countdownImages == null) {
                countdownImages = new int[]{R.drawable.taolive_pk_1, R.drawable.taolive_anchor_pk_2, R.drawable.taolive_anchor_pk_3, R.drawable.taolive_pk_4, R.drawable.taolive_anchor_pk_5};
            }
            if (countdownImages != null && countdownImages.length >= second) {
                countdownImage.setImageResource(countdownImages[second - 1]);
                countdownImage.setVisibility(View.VISIBLE);
                rootView.setVisibility(View.VISIBLE);
            } else {
                countdownImage.setVisibility(View.GONE);
            }
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.taolive_anchor_pk_countdown_anim);
            countdownImage.startAnimation(animation);
        } else {
            countdownImage.setVisibility(View.GONE);
        }
    }

    /**
     * 计算分数by用户PK
     */
    private Pair<Long, Long> computeScoreByUser(PKGameModel pkGameModel) {
        // The own score is keyed by the logged-in user id. The opponent's score is keyed by
        // bUserId after its last underscore, for example "abc_123" gives "123". A leading
        // underscore (index 0) keeps the whole string. An exception keeps whatever scores were
        // read before it.
        long anchorScore = 0;
        long userScore = 0;
        try {
            if (pkGameModel != null && pkGameModel.gameResult != null) {
                PKGameResultModel pkGameResultModel = pkGameModel.gameResult;
                if (!TextUtils.isEmpty(Login.getUserId()) && pkGameResultModel.score.containsKey(Login.getUserId())) {
                    userScore = pkGameResultModel.score.get(Login.getUserId());
                }
                if (connectingModel != null && !TextUtils.isEmpty(connectingModel.bUserId)) {
                    int index = connectingModel.bUserId.lastIndexOf("_");
                    String userOpenId = connectingModel.bUserId;
                    if (index > 0) {
                        userOpenId = connectingModel.bUserId.substring(index + 1);
                    }
                    if (pkGameResultModel.score.containsKey(userOpenId)) {
                        anchorScore = pkGameResultModel.score.get(userOpenId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Pair<>(userScore, anchorScore);
    }

    /**
     * 计算分数by 直播间 PK
     */
    private Pair<Long, Long> computeScoreByRoom(PKGameModel pkGameModel) {
        // Same pairing as the per-user version, but keyed by this room's live id and the
        // opponent's bRoomId.
        long anchorScore = 0;
        long userScore = 0;
        try {
            if (pkGameModel != null && pkGameModel.gameResult != null) {
                PKGameResultModel pkGameResultModel = pkGameModel.gameResult;
                if (!TextUtils.isEmpty(LiveDataHolder.getVideoInfo().liveId) && pkGameResultModel.score.containsKey(LiveDataHolder.getVideoInfo().liveId)) {
                    userScore = pkGameResultModel.score.get(LiveDataHolder.getVideoInfo().liveId);
                }
                if (connectingModel != null && !TextUtils.isEmpty(connectingModel.bRoomId)) {
                    if (pkGameResultModel.score.containsKey(connectingModel.bRoomId)) {
                        anchorScore = pkGameResultModel.score.get(connectingModel.bRoomId);
                    }
                }
            }
        } catch (Exception e) {
            // An exception keeps whatever scores were read before it; missing keys leave 0.
            e.printStackTrace();
        }
        return new Pair<>(userScore, anchorScore);
    }

    // pk准备中
    private void startPreCountdown(long millis) {
        // Replaces any running pre-start timer, so a repeated countdown start restarts the wait
        // from the new remaining time.
        if (preStartTimer == null) {
            preStartTimer = new PkCountdownTimer(millis /*倒计时的时间*/, 1000);
        } else {
            preStartTimer.cancel();
            preStartTimer = new PkCountdownTimer(millis, 1000);
        }
        preStartTimer.setListener(new LinkCallback() {
            @Override
            public void onMaterialSelected(long millis) { //准备：进度条更新，倒计时显示
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posts MSG_SHOW_START_VIEW for any tick from 1000 ms up to 2000 ms
                        // remaining, so the start view appears about a second before the game
                        // begins.
                        if (millis < 2000 && millis >= 1000) { //准备时间剩下1s
                            postMessage(MSG_SHOW_START_VIEW);
                        }
                        updateFooterText(millis / 1000);
                    }
                });
            }

            @Override
            public void onLinkCancel() { //准备：倒计时结束
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideFooter();
                    }
                });
            }
        });
        preStartTimer.start();
    }

    /**
     * The progress view and add-score views are built once. The score view check runs on every
     * call, which also repeats the pk_link_show event.
     */
    private void initProgressView() {
        if (progressView == null) {
            progressView = new PkGameView(context, pkType);
            progressView.onCreateView((ViewStub) rootView.findViewById(R.id.taolive_pk_progress_layout_vs));
            initAddScoreView();
        }
        initUserScoreView();
    }

    private void initUserScoreView() {
        if (userScoreView == null) {
            userScoreView = new PKScoreChartsView(context);
            userScoreView.onCreateView((ViewStub) rootView.findViewById(R.id.taolive_pk_user_score_layout_vs));
        }
        // Posted on every call, including when the view already exists.
        EventCenter.getInstance().post("com.taobao.taolive.room.pk_link_show", null);
    }

    private void initAddScoreView() {
        if (addScoreLayout == null) {
            addScoreLayout = rootView.findViewById(R.id.taolive_pk_add_score_view_ll);
            addScoreTips = rootView.findViewById(R.id.taolive_pk_add_score_tips);
        }
    }

    /**
     * The first call fixes the style for this instance: the gift animation view for room-type PKs,
     * the plain start view otherwise.
     */
    private void initStartStyleView() {
        if (startStyleView != null) {
            return;
        }
        if (pkType == 3) {
            startStyleView = new PKStartGiftAnimationView(context);
        } else {
            startStyleView = new PkStartContainerView(context);
        }
        startStyleView.onCreateView((ViewStub) rootView.findViewById(R.id.taolive_pk_start_style_layout_vs));
    }

    @Override
    public void unregisterListener() {
        //重置标志
        if (taskBonusFlags != null) {
            taskBonusFlags.clear();
        }

        // The thread is quit before pending messages are removed; messages sent to the handler
        // after this are not delivered, because the handler field is kept.
        if (handlerThread != null) {
            handlerThread.quit();
        }

        if (pkCountdownTimer != null) {
            pkCountdownTimer.cancel();
        }

        if (preStartTimer != null) {
            preStartTimer.cancel();
        }

        // Also drops any runnables still queued on the handler, so no poll or bonus step runs
        // after teardown.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (resultView != null) {
            resultView.onDestroy();
        }

        if (progressView != null) {
            progressView.onDestroy();
        }

        if (startStyleView != null) {
            startStyleView.onDestroy();
        }
        EventCenter.getInstance().unregister(this);
    }
}
