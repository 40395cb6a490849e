/*
 * Shows the anchor's LIVE task progress in a small panel and keeps it current by polling a
 * report-and-get task service on the main looper. startTimer creates the Handler and sends message
 * 0 at once. Each message runs request, and each reply schedules the next message: after
 * nextInterval seconds on success, or after 60 seconds on an error or bad data. The session and
 * interval from one reply are sent with the next request. onPause drops queued messages, onResume
 * re-arms them unless a request is in flight, and stopTimer or onDestroy discard the Handler so
 * that later replies schedule nothing.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.common.IAnchorTaskListener;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_opensdk.widget.CircularProgressView;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.ArrayList;

/**
 * 主播任务进度frame，定时上报并拉取任务进度
 */
public class TaskFrame5 extends BaseFrame implements IEventObserver {

    private View mRoot;
    private TextView mTaskName;
    private CircularProgressView mTaskProgressBar;
    /**
     * Session token from the last successful reply, sent back with the next request; null before
     * the first reply.
     */
    private String mSession;
    /**
     * Seconds until the next poll, as returned by the server, and 0 before any reply. The success
     * path schedules only when this is above 0. onResume uses 60 seconds for 0 and does nothing
     * for a negative value.
     */
    private long mInterval = 0;
    /**
     * Created by startTimer and cleared by stopTimer. While it is null, no poll is scheduled.
     */
    private Handler mHandler;
    /**
     * True from the start of a request until any callback runs; it stops onResume from queuing a
     * second poll while one is pending.
     */
    private boolean mRequesting;

    public TaskFrame5(Context context) {
        this(context, false);
    }

    public TaskFrame5(Context context, boolean landscape) {
        super(context, landscape);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub == null) {
            return;
        }
        viewStub.setLayoutResource(R.layout.tb_live_task_layout_5);
        mRoot = viewStub.inflate();
        mRoot.setVisibility(View.GONE);
        mTaskName = (TextView) mRoot.findViewById(R.id.task_name);
        mTaskProgressBar = (CircularProgressView) mRoot.findViewById(R.id.task_progressBar);
        // Observation starts only after the stub is inflated, so mRoot is set whenever link events
        // arrive.
        PelreRixEventCenter.getInstance().registerObserver(this);
    }


    private void updateUI(AnchorTaskReprotAndGetResponseData data) {
        try {
            // A null task list or a non-numeric nowProgress throws inside this try, and the
            // exception is only printed.
            ArrayList<AnchorTaskReprotAndGetResponseData.TaskProgress> taskProgresses = data.taskProgress;
            for (AnchorTaskReprotAndGetResponseData.TaskProgress taskProgress : taskProgresses) {
                // Only the first LIVE entry is used. Its fields are also published to the shared
                // live data as a JSON string.
                if ("LIVE".equals(taskProgress.type)) {
                    // The root is shown when a LIVE task is found; only alpha is toggled
                    // by link events.
                    mRoot.setVisibility(View.VISIBLE);
                    mTaskName.setText(taskProgress.title);
                    mTaskProgressBar.setProgress(Integer.parseInt(taskProgress.nowProgress));
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("finished", taskProgress.finished);
                    jsonObject.put("icon", taskProgress.icon);
                    jsonObject.put("nowProgress", taskProgress.nowProgress);
                    jsonObject.put("taskId", taskProgress.taskId);
                    jsonObject.put("title", taskProgress.title);
                    jsonObject.put("type", taskProgress.type);
                    LiveDataManager.getInstance().setTaskProgressInfo(jsonObject.toJSONString());
                    UT.utShow2("Page_TaobaoLive_HomePage", "Show-liveFloatingWin_EXP", null);
                    break;

                }
            }
            AnchorTaskReprotAndGetResponseData.TaskMessage taskMessage = data.message;
            // The top toast is shown only when the hosting context implements IAnchorTaskListener.
            if (taskMessage != null && mContext instanceof IAnchorTaskListener) {
                ((IAnchorTaskListener) mContext).showTopToast(taskMessage.icon, taskMessage.title, taskMessage.detail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Drops the pending poll but keeps the Handler, so onResume can re-arm it.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHandler != null && !mRequesting && mInterval >= 0) {
            // Removing first means a resume never leaves two polls queued. For example, mInterval
            // 30 gives one poll in 30 seconds, and 0 (no reply yet) gives one in 60 seconds.
            mHandler.removeMessages(0);
            if (mInterval == 0) {
                mHandler.sendEmptyMessageDelayed(0, 1000 * 60);
            } else {
                mHandler.sendEmptyMessageDelayed(0, 1000 * mInterval);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        // Clears the progress JSON that updateUI published, so no stale task info remains after
        // the frame is gone.
        LiveDataManager.getInstance().setTaskProgressInfo(null);
        stopTimer();
    }

    public void startTimer() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    request();
                }
            };
        }
        // Any queued poll is replaced by an immediate one.
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
        mHandler.sendEmptyMessage(0);
    }

    public void stopTimer() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            // With the Handler gone, replies that arrive later skip their scheduling step.
            mHandler = null;
        }
    }

    private void request() {
        Log.d("TaskFrame", "startRequest");
        mRequesting = true;
        AnchorTaskReprotAndGetRequest request = new AnchorTaskReprotAndGetRequest();
        request.setSession(mSession);
        request.setInterval(mInterval);
        // Long.parseLong throws NumberFormatException on a missing or non-numeric live id before
        // any request is sent.
        request.setLiveId(Long.parseLong(LiveDataManager.getInstance().getLiveId()));
        BaseDetailBusiness nb = new BaseDetailBusiness(new INetworkListener() {

            @Override
            public void onSystemError(int id, NetResponse netResponse, Object o) {
                Log.d("TaskFrame", "onSystemError");
                mRequesting = false;
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(0, 1000 * 60);
                }
            }

            @Override
            public void onSuccess(int i, NetResponse mtopResponse, NetBaseOutDo baseOutDo, Object o) {
                Log.d("TaskFrame", "onSuccess");
                mRequesting = false;
                // Calls onError, which queues the single retry in 60 seconds.
                if (mtopResponse == null || mtopResponse.getBytedata() == null || baseOutDo == null) {
                    onError(i, mtopResponse, o);
                    return;
                }
                try {
                    AnchorTaskReprotAndGetResponseData data = ((AnchorTaskReprotAndGetResponse) baseOutDo).getData();
                    Log.d("TaskFrame", "task:" + JSON.toJSONString(data));
                    // A nextInterval of "15" schedules the next poll in 15000 ms. "0" or a
                    // negative value stops polling until onResume or startTimer. A non-numeric
                    // value falls to the catch and retries in 60 seconds, leaving mInterval
                    // unchanged.
                    mInterval = Long.parseLong(data.nextInterval);
                    mSession = data.session;
                    updateUI(data);
                    if (mHandler != null && mInterval > 0) {
                        mHandler.sendEmptyMessageDelayed(0, 1000 * mInterval);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(0, 1000 * 60);
                    }
                }
            }

            @Override
            public void onError(int i, NetResponse netResponse, Object o) {
                Log.d("TaskFrame", "onError");
                mRequesting = false;
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(0, 1000 * 60);
                }
            }
        });
        nb.startRequest(0, request, AnchorTaskReprotAndGetResponse.class);
    }

    @Override
    public void onEvent(String event, Object data) {
        if ("gardelix_anchor_link_local_accept".equals(event) || "gardelix_anchor_link_remote_accept".equals(event)) {
            // Either local or remote acceptance makes the panel fully transparent until the link
            // end event restores alpha 1.
            mRoot.setAlpha(0);
        } else if ("gardelix_anchor_link_end".equals(event)) {
            mRoot.setAlpha(1);
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"gardelix_anchor_link_local_accept", "gardelix_anchor_link_remote_accept", "gardelix_anchor_link_end"};
    }
}
