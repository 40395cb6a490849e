/*
 * Shows a timed confirmation panel: the user must slide to confirm before a countdown that ticks
 * once per second runs out, and sliding sends a reply request to the server. setContent fills the
 * texts and the countdown length. startCountdown posts message 101 to the handler, which redraws
 * the time and reposts itself until remainingMillis reaches zero, then swaps the slider for a
 * plain confirm button and a timeout tip. A successful reply, or that confirm button, hides the
 * panel, clears the controller's privacy-dialog flag and resets the slider and timer through
 * resetSlide. onCreateView must run before setContent, resetSlide or startCountdown, since they
 * all use its views.
 */
package com.taobao.pelrerix_opensdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.pelrerix_common.utils.ConfigValueParser;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.widget.slide.SlideListener;
import com.taobao.pelrerix_opensdk.widget.slide.SlideView;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

public class SlideConfirmPanel extends BaseComponent2 implements SlideListener {
    // 倒计时使用
    private Handler timerHandler;
    private SlideView slideView;
    private TextView timeView;
    private Button defaultConfirm;
    private TextView tipView;
    private TextView titleView;

    private String titleText;
    private String tipText;
    private String timeoutText;
    /**
     * -1 marks that no length was set, and resetSlide then falls back to five minutes.
     */
    private int timeoutSeconds = -1;
    /**
     * Time still to display, in milliseconds. It starts at five minutes (300000) and each tick
     * lowers it before reposting.
     */
    private long remainingMillis = 5 * 60 * 1000;
    private String traceId;
    private LivePushControl liveController;

    public SlideConfirmPanel(Context context, LivePushControl liveController) {
        super(context);
        this.initTimerHandler();
        this.liveController = liveController;
    }

    private void initTimerHandler() {
        // The no-argument Handler binds to the Looper of the constructing thread, so the panel
        // must be created on a thread that has one.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Trace with 3 seconds: startCountdown shows 00:03 and leaves 2000, then the ticks
                // show 00:02 and 00:01, leaving 0. The next tick finds 0 and shows the timeout
                // state without reposting.
                if (msg.what == 101) {
                    if (remainingMillis > 0) {
                        timeView.setText(formatTime(remainingMillis));
                        remainingMillis -= 1000;
                        timerHandler.sendEmptyMessageDelayed(101, 1000);
                    } else {
                        timeView.setVisibility(View.GONE);
                        slideView.setVisibility(View.GONE);
                        defaultConfirm.setVisibility(View.VISIBLE);
                        tipView.setText(ConfigValueParser.isEmpty(timeoutText) ? "您未在规定时间内响应，本场直播已做挂" +
                                "\n机处罚，请在直播结束后关注处罚详情" : timeoutText);
                    }
                }
            }
        };
    }


    private String formatTime(Long millis) {
        // Whole seconds are split into two-digit minutes and seconds, so 125000 ms gives 125 s and
        // shows 02:05. Minutes are not capped, so 6000 s shows 100:00.
        int second = millis.intValue() / 1000;
        int minute = 0;
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        return padTwoDigits(minute) + ":" + padTwoDigits(second);
    }

    private String padTwoDigits(int amount) {
        if (amount < 10) {
            return "0" + amount;
        }
        return "" + amount;
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {

            viewStub.setLayoutResource(R.layout.kb_live_slideconfirm_frame);

            mContainer = viewStub.inflate();

            slideView = mContainer.findViewById(R.id.detect_slideview);
            slideView.setSlideListener(this);
            timeView = mContainer.findViewById(R.id.detect_timeview);
            defaultConfirm = mContainer.findViewById(R.id.detect_default_confirm_view);
            tipView = mContainer.findViewById(R.id.detect_tip_view);
            titleView = mContainer.findViewById(R.id.detect_title_view);
            defaultConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                    if (liveController != null) {
                        liveController.setPrivacyDialogOpen(false);
                    }
                    resetSlide();
                }
            });
        }
    }

    /**
     * Stores the texts and sets the time to seconds times 1000, without resetSlide's five-minute
     * fallback, so 0 shows 00:00. An empty tip or title falls back to the built-in text. The
     * countdown is not started here.
     */
    public void setContent(String title, String tip, String timeoutTip, int seconds, String traceId) {
        titleText = title;
        tipText = tip;
        timeoutText = timeoutTip;
        timeoutSeconds = seconds;
        this.traceId = traceId;
        remainingMillis = timeoutSeconds * 1000;
        tipView.setText(ConfigValueParser.isEmpty(tipText) ? "系统检测到当前直播间长时间无人，即将\n面临取消本场浮现权的处罚，请在倒计时\n结束前及时响应" : tipText);
        titleView.setText(ConfigValueParser.isEmpty(titleText) ? "疑似挂机" : titleText);
        timeView.setText(formatTime(remainingMillis));
    }

    public void resetSlide() {
        slideView.resetSlider();
        // Example: a timeoutSeconds of 30 gives 30000 ms, while the unset -1 or 0 gives 300000 ms
        // (05:00).
        remainingMillis = timeoutSeconds > 0 ? timeoutSeconds * 1000 : 5 * 60 * 1000;
        timeView.setText(formatTime(remainingMillis));
        // Drops pending ticks; the countdown stays stopped until startCountdown is called again.
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        timeView.setVisibility(View.VISIBLE);
        slideView.setVisibility(View.VISIBLE);
        defaultConfirm.setVisibility(View.GONE);
        tipView.setText(ConfigValueParser.isEmpty(tipText) ? "系统检测到当前直播间长时间无人，即将\n面临取消本场浮现权的处罚，请在倒计时\n结束前及时响应" : tipText);
    }

    public void startCountdown() {
        // Clearing first keeps repeated calls from running two tick chains at once.
        timerHandler.removeCallbacksAndMessages(null);
        timeView.setText(formatTime(remainingMillis));
        remainingMillis -= 1000;
        timerHandler.sendEmptyMessageDelayed(101, 1000);
    }


    @Override
    public void onSlideComplete() {
        sendConfirmRequest();
    }

    private void sendConfirmRequest() {
        // Without a live id no request is sent and nothing else changes here.
        if (TextUtils.isEmpty(LiveDataManager.getInstance().getLiveId()))
            return;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.hector.anchor.security.check.reply";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<String, String>();
        params.put("isReply", "true");
        params.put("type", "hangUp");
        // liveId is read from LiveDataHolder, a different source than the gate above, and is left
        // out when there is no video info.
        if (LiveDataHolder.getVideoInfo() != null) {
            params.put("liveId", LiveDataHolder.getVideoInfo().liveId);
        }
        if (!TextUtils.isEmpty(traceId)) {
            params.put("traceId", traceId);
        }
        request.paramMap = params;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                hide();
                if (liveController != null) {
                    liveController.setPrivacyDialogOpen(false);
                }
                ToastUtils2.showToast(mContext, "响应成功，请继续做好直播间用户接待~");
                resetSlide();
            }

            @Override
            public void onError(TBResponse response) {
                // On failure only the slider is reset; the countdown keeps running so the user can
                // retry before it ends.
                slideView.resetSlider();
                ToastUtils2.showToast(mContext, "响应失败，请重试~");
            }
        }, request, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (timerHandler != null) {
            // The field is nulled after clearing, so later calls to startCountdown
            // would throw.
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }
    }

    public boolean isShowing() {
        // Returns false before onCreateView has inflated the container.
        return mContainer != null && mContainer.getVisibility() == View.VISIBLE;
    }
}
