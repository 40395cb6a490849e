/*
 * Runs a timed recording panel. start or retry shows a waiting panel and sends MSG_START_VIDEO
 * after 5 s, which sends the start request. A successful reply switches to recording and starts a
 * 1 s timer that runs until the user saves, cancels or reaches the 60 s limit, which saves
 * automatically. Saving and cancelling both go through stopCutVideo and startStopRequest, which
 * send a stop request with the action "do" or "cancel". mStatus is shared by the click handlers,
 * Handler messages and network callbacks, and it decides whether a late reply is applied.
 */
package com.taobao.live4anchor.live;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.gardelix.aliliveframework.frame.BaseFrame;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.live.business.MtopMediaplatformLiveItemsubvideoStartRequest;
import com.taobao.live4anchor.live.business.MtopMediaplatformLiveItemsubvideoStopRequest;
import com.taobao.tblive_opensdk.util.timestamp.TimeStampManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * @Description 截类 Frame
 */

public class CutVideoFrame extends BaseFrame implements Handler.Callback {
    private View mRoot;
    private TextView mDurationTv;
    private TextView mOkTv;
    private TextView mRetryTv;
    private TextView mCancelTv;
    private TextView mTips;
    private TextView mTitle;
    /**
     * Its maximum is set to 60 in onCreateView, one step per second up to the 60 s limit used by
     * handleMessage.
     */
    private ProgressBar mMiniBar; // 用于显示讲解录制的时长
    private ProgressBar mProgressBar;
    private TextView mSaveTv;
    //存储状态
    private Status mStatus = Status.NONE;
    private String mItemIDs;
    private String mPushUrl;
    private long mLiveID;
    private Handler mHandler;
    /**
     * Server-side start time from the start reply; the timer and the 10 s minimum subtract it from
     * TimeStampManager's current timestamp.
     */
    private long mStartTime;
    private ICutVideoFrameListener mCutVideoFrameListener;
    /**
     * Set only by onDestroy; network callbacks check it so replies that arrive after destroy leave
     * the views alone.
     */
    private boolean mDestroy;

    public CutVideoFrame(Context context) {
        super(context);
    }

    public void setCutVideoFrameListener(ICutVideoFrameListener cutVideoFrameListener) {
        mCutVideoFrameListener = cutVideoFrameListener;
    }

    public void onCreateView(ViewStub stub) {

        if (stub != null) {
            // start, retry and the timer all post to this Handler, so onCreateView must run before
            // start.
            mHandler = new Handler(this);
            stub.setLayoutResource(R.layout.tb_live_cut_video_layout);
            mRoot = stub.inflate();
            mDurationTv = (TextView) mRoot.findViewById(R.id.tv_duration);
            mOkTv = (TextView) mRoot.findViewById(R.id.tv_ok);
            mRetryTv = (TextView) mRoot.findViewById(R.id.tv_retry);
            mCancelTv = (TextView) mRoot.findViewById(R.id.tv_cancel);
            mOkTv.setClickable(true);
            mCancelTv.setClickable(true);
            mTitle = (TextView) mRoot.findViewById(R.id.title);
            mTips = (TextView) mRoot.findViewById(R.id.tips);
            mSaveTv = (TextView) mRoot.findViewById(R.id.tv_save);
            mMiniBar = (ProgressBar) mRoot.findViewById(R.id.mini_progress);
            mMiniBar.setMax(60);
            mMiniBar.setProgress(0);
            mProgressBar = (ProgressBar)mRoot.findViewById(R.id.progress);

            mOkTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saves with action "do"; stopCutVideo refuses this when less than 10 s has
                    // been recorded.
                    stopCutVideo("do");
                }
            });

            mCancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancel();
                }
            });

            mRetryTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    retry();
                }
            });
        }
    }

    @Override
    public void hide() {
        // Resetting the text here means the next recording's display begins at "00:00".
        mRoot.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mDurationTv.setText("00:00");
    }

    @Override
    public void show() {
        mRoot.setVisibility(View.VISIBLE);
        // Restores the waiting look; OK and the duration appear only once a start request
        // succeeds.
        mTitle.setText("即将开始录制");
        mTips.setVisibility(View.VISIBLE);
        mDurationTv.setVisibility(View.GONE);
        mRetryTv.setVisibility(View.GONE);
        mOkTv.setVisibility(View.GONE);
        mOkTv.setClickable(true);
        mCancelTv.setClickable(true);
        mCancelTv.setVisibility(View.VISIBLE);
        mSaveTv.setVisibility(View.GONE);
        mMiniBar.setProgress(0);
    }

    /**
     * Stores the ids and push URL later sent by both requests. The listener must be set first,
     * since scheduling and show() happen only when it is non-null.
     */
    public void start(long liveID, String itemIDs, String pushUrl) {
        this.mItemIDs = itemIDs;
        this.mLiveID = liveID;
        this.mPushUrl = pushUrl;
        mStatus = Status.PRESTART;
        if (mCutVideoFrameListener != null) {
            mCutVideoFrameListener.onPreStart();
            // The 5 s wait is a window for cancel: handleMessage starts only if the status is
            // still PRESTART when the message arrives.
            mHandler.sendEmptyMessageDelayed(MSG_START_VIDEO, 5 * 1000);
            show();
        }
    }

    /**
     * Reuses the live and item ids stored by the last start; the Retry button is shown only after
     * a start request fails.
     */
    private void retry() {
        mStatus = Status.PRESTART;
        mRetryTv.setVisibility(View.GONE);
        if (mCutVideoFrameListener != null) {
            mCutVideoFrameListener.onPreStart();
            mHandler.sendEmptyMessageDelayed(MSG_START_VIDEO, 5 * 1000);
            show();
        }
    }

    public void cancel() {
        if (mStatus == Status.STARTED) {
            stopCutVideo("cancel");
        } else if (mStatus != Status.NONE || (mRoot != null && mRoot.getVisibility() == View.VISIBLE)){
            hide();
            if (mCutVideoFrameListener != null) {
                mCutVideoFrameListener.onFinish();
            }
            mStatus = Status.NONE;
        }
    }

    /**
     * 开始讲解
     */
    private void startCutVideo() {
        MtopMediaplatformLiveItemsubvideoStartRequest request = new MtopMediaplatformLiveItemsubvideoStartRequest();
        request.setLiveId(mLiveID);
        request.setItemIds(mItemIDs);
        request.setBizScene("liveItem");
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // A reply that arrives after destroy or after cancel is not applied; the
                // recording is cancelled and the status falls back to NONE.
                if (!mDestroy && mStatus == Status.PRESTART) {
                    mStatus = Status.STARTED;
                    mTitle.setText("讲解录制中");
                    mTips.setVisibility(View.GONE);
                    mDurationTv.setVisibility(View.VISIBLE);
                    mOkTv.setVisibility(View.VISIBLE);
                    mRetryTv.setVisibility(View.GONE);
                    // The reply's data must hold "startTime"; every later duration is measured
                    // from it.
                    mStartTime = response.data.getLong("startTime");

                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
                    if (mCutVideoFrameListener != null) {
                        mCutVideoFrameListener.onStart();
                    }
                } else {
                    startStopRequest("cancel");
                    mStatus = Status.NONE;
                }
            }

            @Override
            public void onError(TBResponse response) {
                if(mDestroy) {
                    return;
                }
                // A failure is applied only while PRESTART; after a cancel it is ignored and no
                // Retry is offered.
                if (mStatus == Status.PRESTART) {
                    mRetryTv.setVisibility(View.VISIBLE);
                    mStatus = Status.NONE;
                    if (mCutVideoFrameListener != null) {
                        mCutVideoFrameListener.onStartError();
                    }
                    String errorMsg = TextUtils.isEmpty(response.errorMsg) ? "发起讲解失败！" : response.errorMsg;
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }, request);
    }

    /**
     * 停止讲解,保存讲解
     */
    private void stopCutVideo(final String action) {
        long currentTime = TimeStampManager.instance().getCurrentTimeStamp();
        long duration = currentTime - mStartTime;
        // "cancel" skips the minimum. Example: start at 100,000 and now 108,000 gives 8,000 <
        // 10,000, so "do" only shows a toast and the buttons stay usable.
        if (duration < 10 * 1000 && "do".equals(action)) {
            Toast.makeText(mContext, "讲解时间过短，无法保存！", Toast.LENGTH_SHORT).show();
            mOkTv.setClickable(true);
            mCancelTv.setClickable(true);
            return;
        } else {
            // Making OK unclickable also keeps handleMessage's 60 s auto-save from calling this
            // again.
            mOkTv.setClickable(false);
            mCancelTv.setClickable(false);
            mOkTv.setVisibility(View.GONE);
            mCancelTv.setVisibility(View.GONE);
            if ("do".equals(action)) {
                mSaveTv.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                // "do" shows the save spinner and waits 10 s before sending the stop request;
                // "cancel" sends it immediately.
                mProgressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startStopRequest(action);
                    }
                }, 10 * 1000);
            } else {
                startStopRequest(action);
            }
        }
    }

    /**
     * 发起取消保存讲解请求
     */
    private void startStopRequest(final String action) {
        MtopMediaplatformLiveItemsubvideoStopRequest request = new MtopMediaplatformLiveItemsubvideoStopRequest();
        request.setLiveId(mLiveID);

        request.setItemIds(mItemIDs);
        request.setPushUrl(mPushUrl);
        request.setBizScene("liveItem");
        request.setAction(action);

        if(mHandler != null) {
            // Removing every pending message stops the timer ticks and any queued start once a
            // stop is sent.
            mHandler.removeCallbacksAndMessages(null);
        }
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // Success is applied only while STARTED and not destroyed; otherwise just the
                // status returns to NONE.
                if (!mDestroy && mStatus == Status.STARTED) {
                    mStatus = Status.NONE;
                    hide();
                    if (mCutVideoFrameListener != null) {
                        mCutVideoFrameListener.onFinish();
                    }
                    if ("do".equals(action)) {
                        Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mStatus = Status.NONE;
                }
            }

            @Override
            public void onError(TBResponse response) {
                // The status stays STARTED here, so restoring OK and Cancel lets the user send
                // save or cancel again.
                if (!mDestroy && mStatus == Status.STARTED) {
                    if (mCutVideoFrameListener != null) {
                        mCutVideoFrameListener.onEndError();
                    }
                    mProgressBar.setVisibility(View.GONE);
                    String errorMsg = TextUtils.isEmpty(response.errorMsg) ? "操作失败！" : response.errorMsg;
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    mOkTv.setClickable(true);
                    mCancelTv.setClickable(true);
                    mOkTv.setVisibility(View.VISIBLE);
                    mCancelTv.setVisibility(View.VISIBLE);
                    mSaveTv.setVisibility(View.GONE);
                } else {
                    mStatus = Status.NONE;
                }

            }
        }, request);
    }

    /**
     * The frame calls onPreStart on start or retry, then onStart or onStartError after the start
     * reply, and later onFinish or onEndError for the stop. Cancelling before start calls onFinish
     * directly.
     */
    public interface ICutVideoFrameListener {
        //开始发起讲解
        void onPreStart();

        //发起讲解成功
        void onStart();

        //发起讲解失败
        void onStartError();

        //停止讲解失败
        void onEndError();

        //停止讲解操作完成
        void onFinish();
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_START_VIDEO:
                if (mStatus == Status.PRESTART) {
                    startCutVideo();
                }
                break;
            case MSG_UPDATE_TIME:
                long currentTime = TimeStampManager.instance().getCurrentTimeStamp();
                long duration = currentTime - mStartTime;
                // Example: 42,500 ms recorded gives delta 17,500 ≥ 0, so the display shows
                // "00:42", the bar shows 42, and another tick is queued.
                long delta = 60 * 1000 - duration;
                if (delta >= 0) {
                    SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                    // GMT keeps the elapsed milliseconds free of any zone offset, so they format
                    // directly as minutes and seconds.
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                    mDurationTv.setText(sdf.format(duration));
                    mMiniBar.setProgress((int) duration / 1000);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
                    }
                } else if (mOkTv.isClickable()) {
                    stopCutVideo("do");
                }

        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDestroy = true;
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private static final int MSG_START_VIDEO = 0x01;
    private static final int MSG_UPDATE_TIME = 0x00;

    /**
     * Gates every asynchronous reply: each callback acts only when the status matches the step it
     * expects.
     */
    enum Status {
        NONE, //空闲状态
        PRESTART, //开始状态，正在请求
        STARTED //讲解开始状态
    }
}
