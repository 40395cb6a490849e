/*
 * Shows a slide-to-confirm prompt with a countdown, which the streamer must answer before time
 * runs out. onCreateView inflates the layout from a ViewStub and wires the slider and fallback
 * button. preset loads the texts and duration, and changeMessage starts a once-per-second tick
 * loop driven by Handler message 101, which decrements the shared `time` field. If the countdown
 * ends, the slider is swapped for a default button and a failure tip. A completed slide sends a
 * reply request, and if it succeeds the frame hides and reset restores the countdown state.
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

import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.widget.slide.ISlideListener;
import com.taobao.pelrerix_opensdk.widget.slide.SlideView;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

public class SlideConfirmFrame extends BaseFrame implements ISlideListener {
    private Handler mUiHandler;
    /**
     * Remaining countdown in milliseconds, five minutes by default; each tick subtracts 1000.
     */
    private long time = 5 * 60 * 1000;
    /*需要响应的时间，单位：s*/
    private int mRequireTime = -1;
    private String mTraceId;

    /*标题*/
    private String mTitle;
    /*文案*/
    private String mReason;
    /*超时响应提示*/
    private String mReplyFailMsg;

    private TextView mTimeView;
    private TextView mTipView;
    private SlideView mSlideView;
    private Button mDefaultButton;
    private TextView mTitleView;

    public SlideConfirmFrame(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The Handler is built without a Looper argument, so it binds to the constructing thread's
        // looper. Each message 101 shows `time`, subtracts 1000 and reposts itself one second
        // later. For example, time 2000 shows 00:02 and then 00:01, and at 0 the timeout branch
        // runs.
        mUiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 101) {
                    if (time > 0) {
                        mTimeView.setText(formatLongToTimeStr(time));
                        time -= 1000;
                        mUiHandler.sendEmptyMessageDelayed(101, 1000);
                    } else {
                        mTimeView.setVisibility(View.GONE);
                        mSlideView.setVisibility(View.GONE);
                        mDefaultButton.setVisibility(View.VISIBLE);
                        mTipView.setText(StringUtil.isEmpty(mReplyFailMsg) ? "您未在规定时间内响应，本场直播已做挂\n机处罚，请在直播结束后关注处罚详情" : mReplyFailMsg);
                    }
                }
            }
        };
    }

    /**
     * mm:ss
     */
    private String formatLongToTimeStr(Long l) {
        // Milliseconds become whole seconds by integer division, and they are split into minutes
        // only from 60 upward. For example, 125000 gives 125 seconds, which is shown as "02:05".
        // Minutes are not capped, so 6000000 gives "100:00".
        int minute = 0;
        int second = l.intValue() / 1000;
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        return getTwoLength(minute) + ":" + getTwoLength(second);
    }

    private String getTwoLength(final int data) {
        if (data < 10) {
            return "0" + data;
        } else {
            return "" + data;
        }
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // preset, reset and the handler's tick all use the view fields set here, so they depend on
        // this inflation having run.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_live_slideconfirm_frame);
            mContainer = viewStub.inflate();
            mSlideView = (SlideView) mContainer.findViewById(R.id.detect_slideview);
            mSlideView.setSlideListener(this);
            mTimeView = (TextView) mContainer.findViewById(R.id.detect_timeview);
            mDefaultButton = (Button) mContainer.findViewById(R.id.detect_default_confirm_view);
            mTipView = (TextView) mContainer.findViewById(R.id.detect_tip_view);
            mTitleView = (TextView) mContainer.findViewById(R.id.detect_title_view);

            // This button is visible only after a timeout; clicking it hides the frame and
            // restores the countdown views.
            mDefaultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                    reset();
                }
            });
        }
    }

    /**
     * requireTime is given in seconds, so 300 becomes 300000 ms and shows "05:00". This only loads
     * state; the countdown starts with changeMessage.
     */
    public void preset(String title, String reason, String replyFailMsg, int requireTime, String traceId) {
        mTitle = title;
        mReason = reason;
        mReplyFailMsg = replyFailMsg;
        mRequireTime = requireTime;
        mTraceId = traceId;

        // Converted directly; the five-minute fallback exists only in reset.
        time = mRequireTime * 1000;

        mTipView.setText(StringUtil.isEmpty(mReason) ? "系统检测到当前直播间长时间无人，即将\n面临取消本场浮现权的处罚，请在倒计时\n结束前及时响应" : mReason);
        mTitleView.setText(StringUtil.isEmpty(mTitle) ? "疑似挂机" : mTitle);
        mTimeView.setText(formatLongToTimeStr(time));
    }

    /**
     * Puts the slider back, restores the full duration, cancels pending ticks and shows the
     * countdown views again, but it does not restart the loop.
     */
    public void reset() {
        mSlideView.resetSlider();

        time = mRequireTime > 0 ? mRequireTime * 1000 : 5 * 60 * 1000;

        mTimeView.setText(formatLongToTimeStr(time));
        if (mUiHandler != null) {
            // A null token removes every pending message, which ends the tick loop.
            mUiHandler.removeCallbacksAndMessages(null);
        }

        mTimeView.setVisibility(View.VISIBLE);
        mSlideView.setVisibility(View.VISIBLE);
        mDefaultButton.setVisibility(View.GONE);
        mTipView.setText(StringUtil.isEmpty(mReason) ? "系统检测到当前直播间长时间无人，即将\n面临取消本场浮现权的处罚，请在倒计时\n结束前及时响应" : mReason);
    }

    /**
     * Clearing pending messages first keeps a single loop running; repeated calls would otherwise
     * stack loops and speed up the countdown. The current value is shown and decremented at once,
     * so the first handler tick shows one second less.
     */
    public void changeMessage() {
        mUiHandler.removeCallbacksAndMessages(null);
        mTimeView.setText(formatLongToTimeStr(time));
        time -= 1000;
        mUiHandler.sendEmptyMessageDelayed(101, 1000);
    }

    @Override
    public void suceess() {
        sendUseVideoRequest();
    }

    private void sendUseVideoRequest() {
        // No request is sent when LiveDataManager has no live id.
        if (TextUtils.isEmpty(LiveDataManager.getInstance().getLiveId())) {
            return;
        }
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.hector.anchor.security.check.reply";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<String, String>();
        params.put("isReply", "true");
        params.put("type", "hangUp");
        // The liveId parameter comes from PelreRixGlobals video info, not from LiveDataManager,
        // and is left out when that info is null.
        if (PelreRixGlobals.getVideoInfo() != null) {
            String mLiveID = PelreRixGlobals.getVideoInfo().liveId;
            params.put("liveId", mLiveID);
        }
        if (!TextUtils.isEmpty(mTraceId)) {
            params.put("traceId", mTraceId);
        }
        request.paramMap = params;

        NetworkRequest mNetworkRequest = new NetworkRequest();
        mNetworkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // After a successful reply the frame hides, and reset cancels the running
                // countdown.
                hide();

                ToastUtils.showToast(mContext, "响应成功，请继续做好直播间用户接待~");
                reset();
            }

            @Override
            public void onError(TBResponse response) {
                // Only the slider is restored so the user can retry, while the countdown keeps
                // running.
                mSlideView.resetSlider();
                ToastUtils.showToast(mContext, "响应失败，请重试~");
            }
        }, request, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the handler after clearing its queue means no tick runs once the frame is
        // destroyed.
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
            mUiHandler = null;
        }
    }

    /**
     * True only when the container has been inflated and is VISIBLE.
     */
    public boolean isShow() {
        if (mContainer != null) {
            if (mContainer.getVisibility() == View.VISIBLE) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
