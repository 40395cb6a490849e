package com.taobao.tblive_opensdk.publish4;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import com.valtebex.core.event.center.EventCenter;
import com.valtebex.core.event.center.EventObserver;
import com.taobao.login4android.Login;
import com.taobao.taobaoavsdk.util.DeviceModelChecker;
import com.taobao.pelrerix_common.utils.ConfigValueParser;
import com.taobao.pelrerix_common.utils.KeyboardUtils2;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.computility.ComputeAbilityDetector;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.midpush.container.PenetrateFrameManager;
import com.taobao.pelrerix_opensdk.midpush.interactive.game.LiveGameController;
import com.taobao.pelrerix_opensdk.midpush.interactive.sei.SeiSender;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.AnchorBasePopupView;
import com.taobao.tblive_opensdk.midpush.interactive.webview.WebLayerFrameV2;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.WeblayerPopupController;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.tblive_opensdk.util.timestamp.ServerTimeHelper;
import com.taobao.pelrerix_opensdk.widget.tool.ToolItemUpdateListener;
import com.taobao.pelrerix_opensdk.widget.tool.ToolPanel;
import com.taobao.tblive_plugin.compat.TouchPasterCompat;
import com.taobao.pelrerix_push.live.LivePushInstance;
import java.util.HashMap;
import java.util.Map;

public class LiveFragment5 extends BaseLiveMainFragment implements Handler.Callback,
                                                                   View.OnClickListener,
                                                                   EventObserver,
                                                                   ToolItemUpdateListener {

    /**
     * 倒计时计时器
     */
    private CountDownTimer countDownTimer;
    /**
     * 剩余时间（毫秒）
     */
    private long      timeLeftInMilliseconds;
    private TextView  timerText;
    private TextView  detailsText;
    private SeiSender mSeiDataManager;
    protected View    root;
    public static boolean getSilent() {
        return mSilent;
    }

    private static boolean mSilent;
    private static boolean mEffect;
    protected WebLayerFrameV2 mWebLayerFrameV2;
    protected WeblayerPopupController mWebLayerFrame;
    /**
     * 新sei
     */
    private Handler mSEIHandler;
    protected boolean mStarted;

    protected ToolPanel mGoodsToolFrame;
    protected ToolPanel mInteractiveToolFrame;
    protected ToolPanel     mMoreToolFrame;
    protected ToolPanel     mShareToolFrame;
    protected AlertDialog mToastDialog;
    /**
     * 互动游戏
     */
    protected LiveGameController mLiveGameController;
    TouchPasterCompat touchPasterCompat;
    private ExtendsCompat mExtendsCompat = new ExtendsCompat();

    private void startTimer(int muteTime, String actionUrl, String type,
                            LivePushInstance mLivePushInstance) {
        // Any earlier countdown is cancelled first, so a second call never leaves two timers both
        // updating the text and later lifting the overlay and unmuting.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // 设置初始时间为muteTime秒
        timeLeftInMilliseconds = 1000 * muteTime;

        // 初始化TextView
        timerText = root.findViewById(R.id.timer_text);
        detailsText = root.findViewById(R.id.violation_details);
        View endLiveTreatment = root.findViewById(R.id.tv_end_live_treatment);
        endLiveTreatment.setOnClickListener(this);
        // 初始化CountDownTimer
        countDownTimer = new CountDownTimer(timeLeftInMilliseconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMilliseconds = millisUntilFinished;
                isFinish = false;
                updateTimer();
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the overlay is hidden, the privacy paster is cleared,
                // mEffect is reset, and local and mic audio are unmuted. Anything that must end
                // with the mute period belongs here.
                timerText.setText("00:00");
                // 倒计时结束，隐藏遮罩
                root.findViewById(R.id.overlay).setVisibility(View.GONE);
                isFinish = true;
                // touchPasterCompat is not assigned in this class, so it has to be set before the
                // timer runs out, or this line throws.
                touchPasterCompat.setTochBitmapWithFull(null,"ScreenPrivacy");
                mEffect = false;
                mLivePushInstance.muteLocalAudioStream(false);
                mLivePushInstance.muteMicAudioStream(false);
            }
        }.start();

        // The listener captures type and actionUrl from this call, and each call replaces the
        // previous listener. The click is always tracked, but a null or empty actionUrl opens
        // nothing.
        detailsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> args = new HashMap<>();
                args.put("spm-cnt", "a21171.8904213");
                args.put("spm-url", "a21171.8904628");
                args.put("account_id", Login.getUserId());
                args.put("type", type);
                UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2101,
                        "blackscreen_page_detail_CLK", args);
                if (!TextUtils.isEmpty(actionUrl)) {
                    ActionUtils.actionClick(actionUrl);
                }
            }
        });
    }
    private boolean isFinish = false;
    private void updateTimer() {
        long millisUntilFinished = timeLeftInMilliseconds;
        // Minutes and seconds come from whole seconds, so 61999 ms shows "01:01". Minutes are not
        // capped at 59, so 3600000 ms shows "60:00".
        int minutes = (int) (millisUntilFinished / 1000) / 60;
        int seconds = (int) (millisUntilFinished / 1000) % 60;
        String timeLeftText = String.format("%02d:%02d", minutes, seconds);
        timerText.setText(timeLeftText);
    }

    private void onPrepared() {
        // The live status is checked only once the activity, the callback and its push instance
        // all exist. Otherwise the prepare message is dropped silently.
        if (getActivity() == null || mTBOpenCallBackcallback == null || mTBOpenCallBackcallback.getLivePushInstance() == null) {
            return;
        }
        checkLiveStatus();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                onPrepared();
                break;
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // The back press is offered to each layer in turn, topmost first: the penetrate frame, the
        // V2 web layer, the popup web layer, then the tool panels. The first one that handles it
        // stops the rest.
        PenetrateFrameManager.getInstance();
        if (PenetrateFrameManager.detachPenetrateFrame()) {
            return true;
        }
        if (mWebLayerFrameV2 != null && mWebLayerFrameV2.onBackPressed()) {
            return true;
        }
        if (mWebLayerFrame != null && mWebLayerFrame.handleBackPressed()) {
            return true;
        }
        // If any tool panel is showing, all of them are hidden and the back press is consumed.
        if ((mGoodsToolFrame != null && mGoodsToolFrame.isShowing())
                || (mInteractiveToolFrame != null && mInteractiveToolFrame.isShowing())
                || (mShareToolFrame != null && mShareToolFrame.isShowing())
                || (mMoreToolFrame != null && mMoreToolFrame.isShowing())) {
            if (mGoodsToolFrame != null) {
                mGoodsToolFrame.hide();
            }
            if (mInteractiveToolFrame != null) {
                mInteractiveToolFrame.hide();
            }
            if (mShareToolFrame != null) {
                mShareToolFrame.hide();
            }
            if(mMoreToolFrame != null){
                mMoreToolFrame.hide();
            }
            return true;
        }
        return false;
    }

    boolean mHideWhenClickModal = true;

    private void createWeblayerFrame(Intent intent) {
        mWebLayerFrame = new WeblayerPopupController(getActivity(), intent);
        mWebLayerFrame.setDismissListener(new AnchorBasePopupView.PopupDismissListener() {
            @Override
            public void onDismiss(View shadeBg) {
                // Teardown runs only when mHideWhenClickModal is false, and it defaults to true.
                // With the default, dismissing the popup leaves the controller alive and root's
                // visibility unchanged.
                if (!mHideWhenClickModal) {
                    if (mWebLayerFrame != null) {
                        // The mid page is posted as on again before the frame is destroyed and the
                        // field is cleared. Clearing the field makes a repeated dismiss a no-op.
                        EventCenter.getInstance().postEvent("gardelix_anchor_mid_page_on", null);
                        mWebLayerFrame.onDestroy();
                        mWebLayerFrame = null;
                    }
                    root.setVisibility(View.VISIBLE);
                    KeyboardUtils2.hideSoftInput(getActivity(), null);
                }
            }
        });
    }

    private void createWeblayerFrameV2(Intent intent) {
        // The mid page is posted as off before the V2 frame is created. The matching "on" event is
        // sent only from the dismiss path below.
        EventCenter.getInstance().postEvent("gardelix_anchor_mid_page_off", null);
        mWebLayerFrameV2 = new WebLayerFrameV2(getActivity(), intent);
        mWebLayerFrameV2.setDismissListener(new AnchorBasePopupView.PopupDismissListener() {
            @Override
            public void onDismiss(View shadeBg) {
                if (!mHideWhenClickModal) {
                    if (mWebLayerFrameV2 != null) {
                        EventCenter.getInstance().postEvent("gardelix_anchor_mid_page_on", null);
                        mWebLayerFrameV2.onDestroy();
                        mWebLayerFrameV2 = null;
                    }
                    root.setVisibility(View.VISIBLE);
                    KeyboardUtils2.hideSoftInput(getActivity(), null);
                }
            }
        });
    }

    public void intHandlerSei() {
        // Without the new-SEI switch, mSeiDataManager stays null and handleSeiData does nothing.
        if (!TaoLiveOrangeConfig.isNewSeiEnabled()) {
            return;
        }
        mSeiDataManager = new SeiSender(mTBOpenCallBackcallback);
        mSEIHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 111 sends the server time as "taolive_pictime" and then re-posts itself
                // every 2000 ms on the main looper. Nothing in this class stops the loop, so
                // calling this twice starts a second handler with its own loop.
                if (msg.what == 111) {
                    mSeiDataManager.put("taolive_pictime", String.valueOf(ServerTimeHelper.getInstance().getServerTime()));
                    sendEmptyMessageDelayed(111, 2 * 1000);
                }
            }
        };
        mSEIHandler.sendEmptyMessage(111);
    }

    /**
     * 新增SEI业务，传入seiSubCode和seiContent
     */
    private void handleSeiData(Object obj) {
        try {
            // Only Map payloads with non-empty "seiSubCode" and "seiContent" are sent. A
            // non-string value throws ClassCastException, which the catch swallows, so bad input
            // is dropped without notice.
            if (mSeiDataManager != null && obj != null && obj instanceof Map) {
                Map map = (Map) obj;
                if (!TextUtils.isEmpty((CharSequence) (map.get("seiSubCode"))) && !TextUtils.isEmpty((CharSequence) (map.get("seiContent")))) {
                    mSeiDataManager.put((String) map.get("seiSubCode"), (String) map.get("seiContent"));
                }
            }
        } catch (Exception e) {
            String errorMessage = "send SEI error:" + e.getMessage();
        }

    }

    @Override
    public boolean canLinkLive() {
        // Linking is allowed only after the live has started and while no interactive game is
        // running.
        return mStarted && !isLiveGaming();
    }

    @Override
    public boolean isLiveGaming() {
        return null != mLiveGameController && mLiveGameController.isGaming();
    }

    private void publishNotice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (mGoodsToolFrame != null) {
            mGoodsToolFrame.hide();
        }
        if (mInteractiveToolFrame != null) {
            mInteractiveToolFrame.hide();
        }
        if (mShareToolFrame != null) {
            mShareToolFrame.hide();
        }
        if (mMoreToolFrame != null) {
            mMoreToolFrame.hide();
        }
        // Both buttons dismiss the dialog and clear mToastDialog. Only the positive button sends
        // the fan push.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendFavorPushMsg();
                if (mToastDialog != null) {
                    mToastDialog.dismiss();
                    mToastDialog = null;
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (mToastDialog != null) {
                    mToastDialog.dismiss();
                    mToastDialog = null;
                }

            }
        });
        builder.setMessage("可在每天8:00-23:00推送1条直播提醒给粉丝。每个用户一天能接收最多2条和ta最有关联的开播提醒哦~");
        mToastDialog = builder.create();//最后创建AlertDialog
        // Tapping outside does not close the dialog, so the user must choose one of the two
        // buttons.
        mToastDialog.setCanceledOnTouchOutside(false);
        // requestWindowFeature must be called before show(). Android rejects window features once
        // the content is added.
        mToastDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mToastDialog.show();
    }

    private void onOpenNative(Intent intent) {
        // A missing or empty "name" extra returns here, before the switch, which would throw on a
        // null string.
        if (intent == null || ConfigValueParser.isEmpty(intent.getStringExtra("name"))) {
            return;
        }
        String name = intent.getStringExtra("name");
        switch (name) {
            case "live-stream-decoration":
                // Atmosphere decoration is refused during an interactive game, during a link game,
                // on models in the configured low-end list, and when free memory is short. Each
                // refusal shows a toast and opens nothing.
                if (mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.isLiveGaming()) {
                    ToastUtils2.showToast(getContext(), (CharSequence) "互动游戏过程中无法使用直播氛围功能");
                    return;
                }
                if (mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.isLinkGaming()) {
                    ToastUtils2.showToast(getContext(), (CharSequence) "连线游戏过程中无法使用直播氛围功能");
                    return;
                }
                if (DeviceModelChecker.isModelInList(Build.MODEL, TaoLiveOrangeConfig.getLiveLowDeviceList())) {
                    ToastUtils2.showToast(getContext(), (CharSequence) "当前设备性能较差，无法使用直播氛围功能");
                    return;
                }
                if (!ComputeAbilityDetector.checkMemoryAvailable(getActivity())) {
                    ToastUtils2.showToast(getContext(), (CharSequence) "当前设备性能较差，无法使用直播氛围功能");
                    return;
                }
                // Tool panels are closed before the new card opens, so they do not stay stacked
                // over it.
                if (mGoodsToolFrame != null) {
                    mGoodsToolFrame.hide();
                }
                if (mInteractiveToolFrame != null) {
                    mInteractiveToolFrame.hide();
                }
                if (mShareToolFrame != null) {
                    mShareToolFrame.hide();
                }
                if (mMoreToolFrame != null) {
                    mMoreToolFrame.hide();
                }
                mExtendsCompat.initInteractiveCardAndShow(getContext());
                break;
            case "live-stream-audio":
                if (mGoodsToolFrame != null) {
                    mGoodsToolFrame.hide();
                }
                if (mInteractiveToolFrame != null) {
                    mInteractiveToolFrame.hide();
                }
                if (mShareToolFrame != null) {
                    mShareToolFrame.hide();
                }
                if (mMoreToolFrame != null) {
                    mMoreToolFrame.hide();
                }
                mExtendsCompat.initAudioAnchorFrame(getContext());
                break;
            default:
                // Unknown names get a "not available in this version" toast instead of failing
                // silently.
                ToastUtils2.showToast(getContext(), (CharSequence) "该版本此功能未开放，敬请期待");
                break;
        }
    }
}
