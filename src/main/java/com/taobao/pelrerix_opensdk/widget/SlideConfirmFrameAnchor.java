/*
 * Shows a countdown panel that asks the anchor to confirm presence by sliding, and reports the
 * confirmation to a server API. A caller inflates the views with onCreateView, fills the texts and
 * allowed seconds with preset, then starts the countdown with changeMessage. From then on the UI
 * handler ticks once per second on message 101, lowering the shared time field until it runs out,
 * at which point the slider is swapped for a dismiss button. Completing the slide calls suceess,
 * which sends the reply request; on success the panel hides, the callback hears the dialog closed
 * and reset restores the initial state, while on failure only the slider is rewound.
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

import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.common.ITBOpenCallBack;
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

public class SlideConfirmFrameAnchor extends AnchorBaseFrame implements ISlideListener {
    private SlideView mSlideView;
    private TextView mTimeView;

    private String mTitle;
    private String mReason;
    private String mReplyFailMsg;
    /**
     * Allowed response time in seconds; it is -1 until preset runs, and reset only uses it when
     * positive, otherwise falling back to 300000 ms.
     */
    private int mRequireTime = -1;
    private String mTraceId;

    private TextView mTipView;
    private TextView mTitleView;
    private Button mDefaultButton;

    private Handler mUiHandler;
    /**
     * Remaining countdown in milliseconds, shared by the handler, preset, reset and changeMessage;
     * the default 300000 is five minutes.
     */
    private long time = 300000;

    private ITBOpenCallBack mTBOpenCallBack;

    public SlideConfirmFrameAnchor(Context context,ITBOpenCallBack callBack) {
        super(context);
        init();
        mTBOpenCallBack = callBack;
    }

    private void init() {
        // Created without an explicit Looper, so it binds to the constructing thread's looper; the
        // frame must be built on the UI thread for the view updates in handleMessage.
        mUiHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 101:

                        // Each tick shows the current value and then subtracts one second, so from
                        // 3000 the display reads 00:03, 00:02, 00:01, after which time is 0 and
                        // the next tick takes the expiry branch.
                        if (time > 0) {
                            mTimeView.setText(formatLongToTimeStr(time));
                            time -= 1000;
                            mUiHandler.sendEmptyMessageDelayed(101, 1000);
                        } else {
                            // On expiry no further message is scheduled; timer and slider are
                            // hidden and only the default button is left to close the panel, next
                            // to the server's failure text or the built-in one.
                            mTimeView.setVisibility(View.GONE);
                            mSlideView.setVisibility(View.GONE);
                            mDefaultButton.setVisibility(View.VISIBLE);
                            mTipView.setText(StringUtil.isEmpty(mReplyFailMsg) ? "您未在规定时间内响应，本场直播已做挂\n机处罚，请在直播结束后关注处罚详情" : mReplyFailMsg);
                        }

                        break;
                }
            }
        };
    }

    /**
     * Converts milliseconds to mm:ss using whole seconds and dropping any remainder; 75000 gives
     * 75 seconds, minute 1 and second 15, so 01:15. Minutes are not capped, so 6000000 shows
     * 100:00.
     */
    private String formatLongToTimeStr(Long time) {
        int minute = 0;
        int second = time.intValue() / 1000;
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        return getTwoLength(minute) + ":" + getTwoLength(second);
    }

    /**
     * Left-pads values below 10 with one zero, so 5 becomes 05; larger values are returned
     * unchanged.
     */
    private String getTwoLength(final int data) {
        if (data < 10) {
            return "0" + data;
        } else {
            return "" + data;
        }
    }

    @Override
    public void onCreateView(ViewStub stub) {
        // With a null stub nothing is inflated and every view field stays null, while preset,
        // reset and changeMessage all rely on the views found here.
        if (stub != null) {
            stub.setLayoutResource(R.layout.kb_live_slideconfirm_frame);
            mContainer = stub.inflate();
            mSlideView = (SlideView) mContainer.findViewById(R.id.detect_slideview);
            mSlideView.setSlideListener(this);
            mTimeView = (TextView) mContainer.findViewById(R.id.detect_timeview);
            mDefaultButton = (Button) mContainer.findViewById(R.id.detect_default_confirm_view);
            mTipView = (TextView) mContainer.findViewById(R.id.detect_tip_view);
            mTitleView = (TextView) mContainer.findViewById(R.id.detect_title_view);
            // Dismiss path after expiry: it hides the frame, tells the callback the dialog is no
            // longer open, and resets the panel for the next prompt.
            mDefaultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                    if(mTBOpenCallBack != null){
                        mTBOpenCallBack.setPrivacyDialogOpen(false);
                    }
                    reset();
                }
            });
        }
    }

    /**
     * Must run after onCreateView because it writes into the inflated views; an empty title or
     * reason falls back to built-in text, and errorMsg is kept for the expiry message.
     */
    public void preset(String title, String reason, String errorMsg, int requireTime, String traceId) {
        mTitle = title;
        mReason = reason;
        mReplyFailMsg = errorMsg;
        mRequireTime = requireTime;
        mTraceId = traceId;
        // requireTime is in seconds, so 120 gives 120000 ms and the timer shows 02:00; the value
        // is used as given here, while reset substitutes 300000 for non-positive values.
        time = mRequireTime * 1000;
        mTipView.setText(StringUtil.isEmpty(mReason) ? "系统检测到当前直播间长时间无人，即将\n面临取消本场浮现权的处罚，请在倒计时\n结束前及时响应" : mReason);
        mTitleView.setText(StringUtil.isEmpty(mTitle) ? "疑似挂机" : mTitle);
        mTimeView.setText(formatLongToTimeStr(time));
    }

    public void reset() {
        mSlideView.resetSlider();
        time = mRequireTime > 0 ? mRequireTime * 1000 : 300000; //总的倒计时时间
        mTimeView.setText(formatLongToTimeStr(time));
        // Dropping pending messages stops the countdown, and reset does not restart it, so
        // changeMessage must be called again to resume ticking.
        mUiHandler.removeCallbacksAndMessages(null);
        mTimeView.setVisibility(View.VISIBLE);
        mSlideView.setVisibility(View.VISIBLE);
        mDefaultButton.setVisibility(View.GONE);
        mTipView.setText(StringUtil.isEmpty(mReason) ? "系统检测到当前直播间长时间无人，即将\n面临取消本场浮现权的处罚，请在倒计时\n结束前及时响应" : mReason);
    }

    /**
     * Cancels any pending tick first so two chains never run at once, shows the current time
     * immediately and schedules the first handler tick one second later.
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
        // Without a live ID no request is sent and nothing on screen changes here.
        if (TextUtils.isEmpty(LiveDataManager.getInstance().getLiveId())) {
            return;
        }
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.hector.anchor.security.check.reply";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        map.put("isReply", "true");
        map.put("type", "hangUp");
        // liveId and traceId are only added when available, so the request may carry just isReply
        // and type.
        if (PelreRixGlobals.getVideoInfo() != null) {
            map.put("liveId", PelreRixGlobals.getVideoInfo().liveId);
        }
        if (!TextUtils.isEmpty(mTraceId)) {
            map.put("traceId", mTraceId);
        }
        request.paramMap = map;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                hide();
                if(mTBOpenCallBack != null){
                    mTBOpenCallBack.setPrivacyDialogOpen(false);
                }

                ToastUtils.showToast(mContext, "响应成功，请继续做好直播间用户接待~");

                // The handler is null after onDestroy; this check skips reset, which uses the
                // handler, in that case.
                if (mUiHandler != null) {
                    reset();
                }
            }

            @Override
            public void onError(TBResponse response) {
                // On failure the countdown keeps running and only the slider is rewound so the
                // anchor can slide again.
                mSlideView.resetSlider();
                ToastUtils.showToast(mContext, "响应失败，请重试~");
            }
        }, request, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending tick before dropping the handler so no message arrives after the
        // frame is destroyed.
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
            mUiHandler = null;
        }
    }

    /**
     * True only when the container has been inflated and is currently visible.
     */
    public boolean isShow(){
        return mContainer != null && mContainer.getVisibility() == View.VISIBLE;
    }
}
