/*
 * Polls a task-progress service and shows the title and progress of the "LIVE" task in an inflated
 * overlay. startTimer creates a main-looper Handler, and every message it handles runs request.
 * Each response supplies the next interval in seconds and a session token, and both are sent back
 * with the following request; failures retry after 60 seconds. onPause drops pending polls and
 * onResume reschedules with the last interval, while stopTimer nulls the handler so late callbacks
 * schedule nothing. Link-accept events make the overlay transparent and the link-end event
 * restores it.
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
import com.valtebex.gardelix.aliliveframework.event.IEventObserver;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.valtebex.taolive.sdk.business.BaseDetailBusiness;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.common.IAnchorTaskListener;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_opensdk.widget.CircularProgressView;
import com.taobao.pelrerix_push.business.LiveDataManager;

public class TaskFrame5Anchor extends AnchorBaseFrame  implements IEventObserver {

    private View mRoot;

    private TextView mTaskName;

    private CircularProgressView mTaskProgressBar;

    private Handler mHandler;

    /**
     * Seconds until the next poll, taken from the last response's nextInterval; 0 means no usable
     * value yet, and onResume then waits 60 s.
     */
    private long mInterval = 0;

    /**
     * Token from the last response, sent back unchanged in the next request.
     */
    private String mSession;

    public TaskFrame5Anchor(Context context) {
        this(context, false);
    }

    public TaskFrame5Anchor(Context context, boolean debug) {
        super(context, debug);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // Without a stub nothing is inflated and the frame does not register for link events.
        if(viewStub == null){
            return ;
        }
        viewStub.setLayoutResource(R.layout.tb_live_task_layout_5);
        mRoot = viewStub.inflate();
        mRoot.setVisibility(View.GONE);
        mTaskName =  mRoot.findViewById(R.id.task_name);
        mTaskProgressBar =mRoot.findViewById(R.id.task_progressBar);
        PelreRixEventCenter.getInstance().registerObserver(this);
    }


    private void updateUI(AnchorTaskReprotAndGetResponseData data){
        try{
            // Only the first task whose type is "LIVE" is applied; the loop breaks after it.
            for(AnchorTaskReprotAndGetResponseData.TaskProgress task : data.taskProgress){
                if(!"LIVE".equals(task.type)){
                    continue;
                }
                mRoot.setVisibility(View.GONE);
                mTaskName.setText(task.title);
                // nowProgress must be an integer string; otherwise the exception is caught below,
                // and the rest of the update, including the toast, is skipped.
                mTaskProgressBar.setProgress(Integer.parseInt(task.nowProgress));

                // Copies the task fields into a JSON string held by LiveDataManager for other
                // readers; onDestroy resets it to null.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("finished",task.finished);
                jsonObject.put("icon",task.icon);
                jsonObject.put("nowProgress",task.nowProgress);
                jsonObject.put("taskId",task.taskId);
                jsonObject.put("title",task.title);
                jsonObject.put("type",task.type);

                LiveDataManager.getInstance().setTaskProgressInfo(jsonObject.toJSONString());
                UT.utShow2("Page_TaobaoLive_HomePage", "Show-liveFloatingWin_EXP", null);
                break;
            }

            // The message is shown only when the hosting context implements IAnchorTaskListener.
            AnchorTaskReprotAndGetResponseData.TaskMessage message = data.message;
            if(message != null && mContext instanceof IAnchorTaskListener){
                ((IAnchorTaskListener)mContext).showTopToast(message.icon,message.title,message.detail);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume only schedules on an existing handler, so nothing polls until startTimer has run
        // once. With mInterval 30 the next poll comes after 30 000 ms.
        if(mHandler != null && mInterval == 0){
            mHandler.sendEmptyMessageDelayed(0,60*1000);
        }else if(mHandler != null){
            mHandler.sendEmptyMessageDelayed(0, 1000 * mInterval);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        LiveDataManager.getInstance().setTaskProgressInfo(null);
        stopTimer();
    }

    /**
     * Creates the handler on first use, removes any pending poll and posts one at once, so calling
     * it again restarts the cycle with a single queued message.
     */
    public void startTimer(){
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    request();
                }
            };
        }

        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Once the handler is null, in-flight callbacks schedule nothing and the polling loop ends.
     */
    public void stopTimer(){
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void request() {
        Log.d("TaskFrame", "startRequest");
        AnchorTaskReprotAndGetRequest request = new AnchorTaskReprotAndGetRequest();
        request.setSession(mSession);
        request.setInterval(mInterval);
        // Precondition: the live id must be a numeric string, since Long.parseLong throws on
        // anything else.
        request.setLiveId(Long.parseLong(LiveDataManager.getInstance().getLiveId()));
        BaseDetailBusiness baseDetailBusiness = new BaseDetailBusiness(new INetworkListener() {
            @Override
            public void onSystemError(int i, NetResponse netResponse, Object o) {
                Log.d("TaskFrame", "onSystemError");

                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(0, 60 * 1000);
                }
            }

            @Override
            public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                Log.d("TaskFrame", "onSuccess");
                if (netResponse == null || netResponse.getBytedata() == null || netBaseOutDo == null) {

                    // onError schedules the single retry in 60 s.
                    onError(i, netResponse, o);
                    return;
                }
                try {
                    AnchorTaskReprotAndGetResponse response = (AnchorTaskReprotAndGetResponse) netBaseOutDo;
                    AnchorTaskReprotAndGetResponseData data = response.getData();
                    Log.d("TaskFrame", "task:" + JSON.toJSONString(data));
                    // A nextInterval of 0 or below schedules no further poll here, so polling
                    // pauses until onResume or startTimer posts again.
                    mInterval = Long.parseLong(data.nextInterval);
                    mSession = data.session;
                    updateUI(data);


                    if(mHandler != null && mInterval > 0){
                        mHandler.sendEmptyMessageDelayed(0, 1000 * mInterval);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(0, 60 * 1000);
                    }
                }

            }


            @Override
            public void onError(int i, NetResponse netResponse, Object o) {
                Log.d("TaskFrame", "onError");

                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(0, 60 * 1000);
                }
            }
        });

        baseDetailBusiness.startRequest(0,request, AnchorTaskReprotAndGetResponse.class);

    }

    @Override
    public void onEvent(String event, Object data) {
        if("gardelix_anchor_link_local_accept".equals(event) ||
                "gardelix_anchor_link_remote_accept".equals(event) ){
            // Alpha 0 keeps the overlay laid out but invisible during a link; its visibility is
            // left unchanged.
            mRoot.setAlpha(0);
        } else if ("gardelix_anchor_link_end".equals(event)) {
            mRoot.setAlpha(1);
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "gardelix_anchor_link_local_accept",
                "gardelix_anchor_link_remote_accept",
                "gardelix_anchor_link_end",
        };
    }
}
