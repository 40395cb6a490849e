/*
 * Collects anchor-side live messages from two sources, push messages from the video engine and an
 * MTOP poll request, and routes both through one deduplication step before handing them to
 * listeners registered with a type filter. onResume builds a fresh deduplication process,
 * registers with the video engine and starts polling on a main-looper handler. onPause and
 * onDestroy clear pending handler messages, unregister from the engine and reset the request
 * counter. Each poll schedules the next one from the interval in its response, while a five-minute
 * self-repeating message restarts polling if that chain breaks.
 */
package com.taobao.pelrerix_opensdk.msg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.gardelix.framework.message.LiveNotifyMessage;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_opensdk.widget.chat.PollMsgInfo;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AnchorMessageEngine implements MessageCenter.MessageListener{

    /**
     * Keyed by listener, so registering the same listener again replaces its filter.
     */
    private HashMap<MessageCenter.MessageListener, MessageFilter2> mMessageListeners = new HashMap<>();
    private AnchorDeduplicationProcess mDeduplicationProcess;
    private Handler mPollMsgHandler;
    private PollMsgInfo mPollMsgInfo;
    /**
     * Counts successful poll responses since the last pause or destroy and is sent with each poll;
     * for example, after two successes the third request sends requestCount 2.
     */
    private int mRequestCount;
    /**
     * MTOP message types sent with each poll; registerMtopPullMsgType keeps them free of
     * duplicates.
     */
    ArrayList<String> regTypes = new ArrayList<>();

    private static AnchorMessageEngine sInstance;
    private AnchorMessageEngine() {
    }
    public static AnchorMessageEngine getInstance() {
        if(sInstance == null) {
            sInstance = new AnchorMessageEngine();
        }
        return sInstance;
    }

    /**
     * Runs on every onResume, so each resume starts with a new process whose set is created with
     * size 1000000.
     */
    private void init(){
        mDeduplicationProcess = new AnchorDeduplicationProcess();
        mDeduplicationProcess.subscribe(1000000);
    }

    public void registerMessageListener(MessageCenter.MessageListener listener, MessageFilter2 typeFilter) {
        if (mMessageListeners == null) {
            mMessageListeners = new HashMap<>();
        }
        if (listener != null) {
            mMessageListeners.put(listener, typeFilter);
        }
    }

    public void unRegisterMessageListener(MessageCenter.MessageListener listener) {
        if (listener == null || mMessageListeners == null) {
            return;
        }
        mMessageListeners.remove(listener);
    }

    /**
     * 消息分发
     */
    private void dispatchMessage(int what, Object obj) {
        try {
            if(mMessageListeners != null && mMessageListeners.size() > 0) {
                final Set<MessageCenter.MessageListener> listeners = mMessageListeners.keySet();
                if(listeners.size() > 0) {
                    for(MessageCenter.MessageListener listener : listeners) {
                        MessageFilter2 typeFilter = mMessageListeners.get(listener);
                        if(typeFilter != null && typeFilter.accept(what)) {
                            listener.onMessageReceived(what, obj);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Nulling the handler makes the next onResume build a new one through initPollMsgHandler.
     */
    public void onDestroy(){
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
        if (mPollMsgHandler != null) {
            mPollMsgHandler.removeCallbacksAndMessages(null);
            mPollMsgHandler = null;
        }
        mRequestCount = 0;
    }

    @Override
    public void onMessageReceived(int type, Object message) {
        deduplication("PM", message);
    }

    /**
     * Types 12366 and 301 skip the id check and are always dispatched, with 12366 also reported
     * along with its payload as a string. Every other type goes through the id check, so onResume
     * must have run first or mDeduplicationProcess is null.
     */
    public void deduplication(String from, Object message) {
        if(message == null) {
            return;
        }
        // Any non-null message that is not a TLiveMsg makes this cast throw ClassCastException.
        TLiveMsg liveMsg = (TLiveMsg) message;
        if (liveMsg.type == 12366 || liveMsg.type == 301) {
            dispatchMessage(liveMsg.type, liveMsg);
            if(liveMsg.type == 12366) {
                Map<String, String> args = new HashMap<>();
                args.put("status", "succeed");
                if(liveMsg.data != null){
                    args.put("result", new String(liveMsg.data));
                }
                UT.utCustom("Page_PelreRix", 2101, "mlHandRecognitionMessage", "", LiveDataManager.getInstance().getLiveId(), args);
            }
        } else {
            if (mDeduplicationProcess.deduplication(from, liveMsg, liveMsg.messageId)) {
                dispatchMessage(liveMsg.type, liveMsg);
            } else {
                Log.e("AnchorMessageEngine", "deduplication false");
            }
        }
    }

    /**
     * start polling
     */
    public void onResume(){
        init();
        // Calling onPause first clears any handler messages and engine registration from an
        // earlier resume, so a second resume does not double the polling chain or the listener.
        onPause();
        // Only default-type engine messages reach onMessageReceived, which feeds them in as push
        // input tagged "PM".
        PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
           @Override
           public boolean accept(int type) {
               return type == MessageCenter.MSG_TYPE_DEFAULT;
           }
        });
        initPollMsgHandler();
        mPollMsgHandler.sendEmptyMessage(10003);
    }

    public void onPause(){
        if (mPollMsgHandler != null) {
            mPollMsgHandler.removeCallbacksAndMessages(null);
        }
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
        mRequestCount = 0;
    }

    private void initPollMsgHandler() {
        if (mPollMsgHandler != null) {
            return;
        }
        // Bound to the main looper, so every poll trigger below is handled on the main thread.
        mPollMsgHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 10002 polls once; the next poll is scheduled only by the response handlers.
                    case 10002:
                        checkPollMsg();
                        break;

                    // 10003 is the watchdog: it polls and re-posts itself every 300000 ms until a
                    // successful response removes it.
                    case 10003:
                        checkPollMsg();
                        //轮训接口超过5min没有进行轮询可以认为处于一个异常情况
                        if (mPollMsgHandler != null) {
                            mPollMsgHandler.sendEmptyMessageDelayed(10003, 5 * 60 * 1000);
                        }
                        break;

                    // 10004 clears every pending message, stopping both the poll chain and the
                    // watchdog.
                    case 10004:
                        if (mPollMsgHandler != null) {
                            mPollMsgHandler.removeCallbacksAndMessages(null);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 注册MTOP拉取消息通道监听
     */
    public void registerMtopPullMsgType(String msgType) {
        if (regTypes != null && !regTypes.contains(msgType)) {
            regTypes.add(msgType);
        }
    }

    /**
     * 取消注册MTOP拉取消息通道监听
     */
    public void unregisterMtopPullMsgType(String msgType) {
        if (regTypes != null && regTypes.contains(msgType)) {
            regTypes.remove(msgType);
        }
    }

    /**
     * Joins the types with commas, for example ["a", "b"] gives "a,b"; an empty list gives an
     * empty string.
     */
    private String getRegMsgTypes() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < regTypes.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(regTypes.get(i));
        }
        return builder.toString();
    }

    /**
     * Returns without sending when there is no video info or live id; then no poll is rescheduled
     * apart from a watchdog already pending.
     */
    private void checkPollMsg() {
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if(videoInfo == null){
            return;
        }
        final String liveId = videoInfo.liveId;
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.poll.live.message";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<String, String>();
        params.put("liveId", liveId);
        final String regType = getRegMsgTypes();
        params.put("type", regType);
        // The counter is read at send time and only grows after a success.
        params.put("requestCount", String.valueOf(mRequestCount));
        request.paramMap = params;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // An empty response leaves pending messages, including the watchdog, in place.
                if (response == null || response.data == null) {
                    return;
                }
                // Clears the watchdog and any queued poll so that the interval in this response
                // alone decides the next poll.
                if (mPollMsgHandler != null) {
                    mPollMsgHandler.removeCallbacksAndMessages(null);
                }
                mPollMsgInfo = JSON.parseObject(response.data.toJSONString(), PollMsgInfo.class);
                if (mPollMsgInfo != null) {
                    if (mPollMsgInfo.messageList != null && !mPollMsgInfo.messageList.isEmpty()) {
                        // Each converted message is tagged "MTOP" and takes the same deduplication
                        // path as push messages; messages that fail conversion are skipped.
                        for (LiveNotifyMessage liveNotifyMessage : mPollMsgInfo.messageList) {
                            TLiveMsg liveMsg = convertMsg(liveNotifyMessage);
                            if (liveMsg == null) {
                                continue;
                            }
                            liveMsg.from = "MTOP";
                            deduplication(liveMsg.from, liveMsg);
                        }
                    }
                    // The interval is in seconds, for example 3 gives a 3000 ms delay. A null
                    // parse or a non-positive interval schedules nothing, and since the watchdog
                    // was removed above, polling stays stopped until the next onResume.
                    if (mPollMsgInfo.interval > 0 && mPollMsgHandler != null) {
                        mPollMsgHandler.sendEmptyMessageDelayed(10002, mPollMsgInfo.interval * 1000);
                    }
                }
                AnchorMessageEngine.this.mRequestCount++;
                Map<String, String> args = new HashMap<>();
                args.put("status", "succeed");
                if(response != null && response.data != null){
                    args.put("result", response.data.toJSONString());
                }
                UT.utCustom("Page_PelreRix", 2101, "mlHandRecognitionMtop", "", liveId, args);
            }

            @Override
            public void onError(TBResponse response) {
                // Reuses the last successful interval and swaps the watchdog for a single poll;
                // without an earlier positive interval the watchdog stays and triggers the retry.
                if (mPollMsgInfo != null && mPollMsgInfo.interval > 0 && mPollMsgHandler != null) {
                    mPollMsgHandler.removeMessages(10003);
                    mPollMsgHandler.sendEmptyMessageDelayed(10002, mPollMsgInfo.interval * 1000);
                }
                Map<String, String> args = new HashMap<>();
                args.put("action", "failed");
                args.put("errorCode", response.errorCode);
                args.put("errorMsg", response.errorMsg);
                UT.utCustom("Page_PelreRix", 2101, "mlHandRecognitionMtop", "", liveId, args);
            }
        }, request);
        // Reports the request start with the type list, live id and count that were sent.
        Map<String, String> args = new HashMap<>();
        args.put("status", "start");
        JSONObject obj = new JSONObject();
        obj.put("type", regType);
        obj.put("liveId", liveId);
        obj.put("requestCount", String.valueOf(mRequestCount));
        args.put("params", obj.toJSONString());
        UT.utCustom("Page_PelreRix", 2101, "mlHandRecognitionMtop", "", liveId, args);
    }

    /**
     * A type string that does not parse as an int makes parseInt throw, and the method then
     * returns null. The payload is the whole notify message serialized back to JSON bytes, and
     * messageId is not set here.
     */
    private TLiveMsg convertMsg(LiveNotifyMessage liveNotifyMessage) {
        try {
           TLiveMsg liveMsg = new TLiveMsg();
            liveMsg.type = Integer.parseInt(liveNotifyMessage.type);
            liveMsg.data = JSON.toJSONString(liveNotifyMessage).getBytes();
            return liveMsg;
        } catch (Exception e) {
            return null;
        }
    }
}
