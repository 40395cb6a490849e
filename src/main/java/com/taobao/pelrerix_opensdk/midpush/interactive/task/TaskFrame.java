/*
 * A component that shows the anchor's live-task progress in a floating panel and keeps it fresh by
 * polling the server. startPolling creates a main-looper handler whose message 0 runs
 * requestReport, and every callback schedules the next message: after nextInterval seconds on
 * success, or after 60 seconds on error or a parse failure. session and interval carry over from
 * one response to the next request. Pausing clears queued polls and resuming re-queues one, while
 * stopPolling drops the handler so that late callbacks schedule nothing. Link events hide the
 * panel through alpha.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.framework.event.core.EventCenter;
import com.valtebex.framework.event.core.EventObserver;
import com.valtebex.taolive.sdk.business.BaseDetailBusiness;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.TopToastCallback;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.CircularProgressView;
import com.taobao.pelrerix_push.business.LiveDataManager;

public class TaskFrame extends BaseComponent2 implements EventObserver {

    private TextView titleView;
    private CircularProgressView progressView;
    private View rootView;
    private Handler handler;
    /**
     * Seconds taken from the last nextInterval and sent back with each request. It is 0 before the
     * first response, which onResume treats as 60 seconds, and a negative value stops onResume
     * from restarting polling.
     */
    private long interval = 0;
    private String session;
    /**
     * True from requestReport until a callback runs; onResume checks it so a resumed poll does not
     * duplicate the one the callback will schedule.
     */
    private boolean requesting;

    public TaskFrame(Context context) {
        this(context, false);
    }

    public TaskFrame(Context context, boolean isFixed) {
        super(context, isFixed);
    }

    @Override
    public void onCreateView(ViewStub view) {
        if (view == null) {
            return;
        }
        view.setLayoutResource(R.layout.tb_live_task_layout_5);
        rootView = view.inflate();
        // The panel stays hidden until a response contains a LIVE task.
        rootView.setVisibility(View.GONE);
        titleView = rootView.findViewById(R.id.task_name);
        progressView = rootView.findViewById(R.id.task_progressBar);
        // Registration is undone in onDestroy.
        EventCenter.getInstance().registerObserver(this);
    }

    /**
     * Shows only the first LIVE entry and skips the others; if no entry is LIVE, the panel keeps
     * its current visibility. The entry is also published as JSON to LiveDataManager and logged as
     * an exposure. An exception, such as a null list or a non-numeric nowProgress, is caught here,
     * which also skips the top toast because it comes after the loop in the same try.
     */
    private void handleTaskData(AnchorTaskReprotAndGetResponseData data) {
        try {
            for (AnchorTaskReprotAndGetResponseData.TaskProgress taskProgress : data.taskProgress) {
                if (!"LIVE".equals(taskProgress.type)) {
                    continue;
                }
                rootView.setVisibility(View.VISIBLE);
                titleView.setText(taskProgress.title);
                progressView.setProgress(Integer.parseInt(taskProgress.nowProgress));

                //上报page定向数据
                JSONObject object = new JSONObject();
                object.put("finished", taskProgress.finished);
                object.put("icon", taskProgress.icon);
                object.put("nowProgress", taskProgress.nowProgress);
                object.put("taskId", taskProgress.taskId);
                object.put("title", taskProgress.title);
                object.put("type", taskProgress.type);
                LiveDataManager.getInstance().setTaskProgressInfo(object.toJSONString());
                //打点 : 直播任务浮层曝光
                UTTracker.sendShowEvent("Page_TaobaoLive_HomePage", "Show-liveFloatingWin_EXP", null);
                break;
            }

            AnchorTaskReprotAndGetResponseData.TaskMessage taskMessage = data.message;
            //弹出顶部浮层
            if (taskMessage != null && mContext instanceof TopToastCallback) {
                ((TopToastCallback) mContext).showTopToast(taskMessage.icon, taskMessage.title, taskMessage.detail);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the handler, unlike stopPolling, so onResume can queue the next poll again.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A request in flight schedules the next poll itself, and a negative interval ended polling.
        if (handler != null && !requesting && interval >= 0) {
            // Clears any pending poll first so that only one stays queued. Example: with interval
            // 30 the next poll runs after 30000 ms, and with interval 0 it runs after 60000 ms.
            handler.removeMessages(0);
            if (interval == 0) {
                handler.sendEmptyMessageDelayed(0, 60 * 1000);
            } else {
                handler.sendEmptyMessageDelayed(0, interval * 1000);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().unregisterObserver(this);
        // Clears the shared progress JSON so other readers do not see a stale task after this
        // component is gone.
        LiveDataManager.getInstance().setTaskProgressInfo(null);
        stopPolling();
    }

    /**
     * Creates the handler lazily, drops any pending poll and fires one immediately, so calling it
     * again restarts the cycle rather than adding a second timer.
     */
    public void startPolling() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    requestReport();
                }
            };
        }
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        handler.sendEmptyMessage(0);

    }

    /**
     * Once the handler is null, the callbacks' null checks stop them from rescheduling, so a
     * request still in flight ends the cycle. A later startPolling builds a new handler.
     */
    public void stopPolling() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    private void requestReport() {
        requesting = true;
        AnchorTaskReprotAndGetRequest request = new AnchorTaskReprotAndGetRequest();
        request.setSession(session);
        request.setInterval(interval);
        // Long.parseLong throws if the live id is not numeric, and it does so before any callback
        // can reset requesting.
        request.setLiveId(Long.parseLong(LiveDataManager.getInstance().getLiveId()));
        BaseDetailBusiness taskRequest = new BaseDetailBusiness(new INetworkListener() {
            @Override
            public void onSystemError(int i, NetResponse netResponse, Object o) {
                requesting = false;
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, 60 * 1000);
                }
            }

            @Override
            public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                requesting = false;
                // A success that has no body or no out object is handled as an error, which means
                // a retry after 60 seconds.
                if (netResponse != null && netResponse.getBytedata() != null && netBaseOutDo != null) {
                    try {
                        AnchorTaskReprotAndGetResponseData data = ((AnchorTaskReprotAndGetResponse) netBaseOutDo).getData();
                        String value = "task:" + JSON.toJSONString(data);
                        // interval and session are stored before handleTaskData runs, and
                        // handleTaskData catches its own exceptions, so display problems do not
                        // change the schedule. Null data or a non-numeric nextInterval falls
                        // through to the catch and a 60-second retry.
                        interval = Long.parseLong(data.nextInterval);
                        session = data.session;

                        handleTaskData(data);

                        // A nextInterval of zero or less schedules no further poll from this
                        // response.
                        if (handler != null && interval > 0) {
                            handler.sendEmptyMessageDelayed(0, interval * 1000);
                        }
                        return;

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(0, 60 * 1000);
                        }
                        return;
                    }
                }
                onError(i, netResponse, o);
            }

            @Override
            public void onError(int i, NetResponse netResponse, Object o) {
                requesting = false;
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, 60 * 1000);
                }
            }
        });
        // Passing the response class is what lets onSuccess cast netBaseOutDo to
        // AnchorTaskReprotAndGetResponse.
        taskRequest.startRequest(0, request, AnchorTaskReprotAndGetResponse.class);
    }

    @Override
    public void onEvent(String event, Object data) {
        // Uses alpha rather than visibility, so the visibility set by handleTaskData is kept. The
        // panel turns transparent when a link is accepted locally or remotely, and opaque again
        // when the link ends.
        if ("gardelix_anchor_link_local_accept".equals(event) || "gardelix_anchor_link_remote_accept".equals(event)) {
            rootView.setAlpha(0);
        } else if ("gardelix_anchor_link_end".equals(event)) {
            rootView.setAlpha(1);
        }
    }

    @Override
    public String[] observeEvents() {
        // Must list the same event names that onEvent compares against, or those events never
        // arrive.
        return new String[]{"gardelix_anchor_link_local_accept", "gardelix_anchor_link_remote_accept",
                "gardelix_anchor_link_end"};
    }
}
