/*
 * Polls a network API on a timer and hands each returned payload to the message-receive listener
 * as a TLiveMsg. subscribe creates the handler and runs the first fetch. Each fetch reads its API
 * name, version, live id and chosen user id from the params listener. The response callbacks then
 * schedule the next fetch, using the pull interval from the last successful response. unSubscribe
 * drops pending fetches and the handler, which stops further scheduling because postFetchMtopData
 * and fetchImmMtopData do nothing without a handler.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.tblive_common.message_sdk.cdn.CDNMessage;
import com.taobao.tblive_common.message_sdk.cdn.CDNMessageResponse;
import com.taobao.tblive_common.message_sdk.core.base.IReceiveParamsListener;
import com.taobao.tblive_common.message_sdk.core.base.MessageSubscribe;
import com.taobao.tblive_common.message_sdk.receive.BaseMessageReceive;
import com.taobao.tblive_common.message_sdk.util.AppMonitorUtil;
import com.taobao.pelrerix_common.utils.IHandler;
import com.taobao.tblive_common.message_sdk.util.TLogUtils;
import com.taobao.pelrerix_common.utils.WeakHandler;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mtop消息服务
 */
public class AssistantMTOPMessageReceiver extends BaseMessageReceive implements IHandler, ITBNetworkListener {
    private final String TAG = "AssistantMTOPMessageReceiver";
    private IReceiveParamsListener mParamsListener;
    /**
     * Created in subscribe with this receiver as its IHandler and cleared in unSubscribe; every
     * scheduling method checks it for null, so a null handler means polling has stopped.
     */
    private WeakHandler mWeakHandler;
    /**
     * Delay in milliseconds between fetches, taken from pullInterval; it starts at 0 and is only
     * replaced by positive values, so once set it never returns to 0.
     */
    private int mtopFetchMSGIntervalService;
    /**
     * Refreshed on every fetch from the needFresh param; when true, the saved time is not sent and
     * received messages are marked as not needing deduplication.
     */
    private boolean needFresh;

    public AssistantMTOPMessageReceiver() {

    }

    @Override
    public void subscribe(MessageSubscribe subscribe) {
        // The handler must exist before fetchData, since the retry path of fetchData schedules
        // through it.
        mWeakHandler = new WeakHandler(this);
        fetchData();
    }

    @Override
    public void unSubscribe(MessageSubscribe subscribe) {
        destroyFetchData();
        // Clearing the listener after the handler means a response still in flight runs onSuccess
        // but only logs that the listener is null.
        mMessageReceiveListener = null;
    }

    private void destroyFetchData() {
        if (mWeakHandler != null) {
            // Passing null removes every pending message and callback, including the scheduled
            // fetch with what 1.
            mWeakHandler.removeCallbacksAndMessages(null);
            mWeakHandler = null;
        }
    }

    /**
     * 设置参数监听器， 用于获取参数
     *
     * @param paramsListener 参数监听器
     */
    public void setParamsListener(
            IReceiveParamsListener paramsListener) {
        mParamsListener = paramsListener;
    }

    /**
     * 轮询获取数据
     */
    private void fetchData() {
        // A request is sent only when the params map holds choosedUserId; otherwise the fetch is
        // retried through postFetchMtopData, with no delay while the interval is still 0.
        if (mParamsListener != null && mParamsListener.getReceiveParams() != null && mParamsListener.getReceiveParams().get("choosedUserId") != null) {
            Map<String, Object> data = mParamsListener.getReceiveParams();
            Log.d("UserEventsInfo", "requestLastUserEventsInfo");
            TBRequest request = new TBRequest();
            request.apiName = (String) data.get("apiName");
            request.apiVersion = (String) data.get("apiVersion");
            request.needLogin = StringUtil.obj2Boolean(data.get("needLogin"));
            request.responseClass = TBResponse.class;
            Map params = new HashMap<>();
            params.put("liveId", data.get("liveId"));
            params.put("userId", data.get("choosedUserId"));
            needFresh = StringUtil.obj2Boolean(data.get("needFresh"));
            // The saved time is added only when needFresh is false and time is present and
            // non-empty; a refresh always starts without it.
            if (!needFresh && null != data.get("time") && !TextUtils.isEmpty((CharSequence) data.get("time"))) {
                //不需要刷新时，带上上次的时间继续拉取
                params.put("time", data.get("time"));
            }
            request.paramMap = params;

            NetworkRequest networkrequest = new NetworkRequest();
            // The result comes back through onSuccess or onError of this receiver, which schedule
            // the next fetch.
            networkrequest.sendRequest(this, request);
        } else {
            postFetchMtopData();
        }
    }

    /**
     * 定时回调
     *
     * @param handler message
     */
    @Override
    public void handleMessage(Message handler) {
        // Only message 1, posted by postFetchMtopData and fetchImmMtopData, triggers a fetch.
        if (handler.what == 1) {
            fetchData();
        }
    }

    @Override
    public void onSuccess(TBResponse response) {
        // When the message context is not running, the response is dropped after logging and no
        // further fetch is scheduled, so polling stops here.
        if (!mLiveMessageContext.isRunning()) {
            String errorMsg = "onSuccess[" + mLiveMessageContext.status + "(cdn)]:" +
                response.toString();
            AppMonitorUtil.commitFail("lm_module_point_cdn_receive",
                "error_code_no_running",
                errorMsg);
            TLogUtils.loge(TAG, errorMsg);
            return;
        }

        try {
            if (null != response.data) {
                TLogUtils.loge(TAG, "onSuccess[fetchMtopData]:" +
                    response.data.toJSONString());
                CDNMessageResponse object = response.data.toJavaObject(CDNMessageResponse.class);
                //cdn拉消息
                if (object.pullInterval > 0) {
                    mtopFetchMSGIntervalService = object.pullInterval;
                }
                List<CDNMessage> payloads = object.payloads;
                // An empty payload list is reported as error 11003, but unlike the not-running
                // case the next poll is still scheduled below.
                if (null == payloads || payloads.isEmpty()) {
                    //cdn返回为空
                    AppMonitorUtil.commitFail("lm_module_point_cdn_receive",
                        "error_code_data_null",
                        "onError[parse]:Payloads is null");
                    onError(11003, null,
                        "onError[parse]:Payloads is null");
                } else {
                    for (CDNMessage message : payloads) {
                        TLiveMsg connection = new TLiveMsg();
                        // getBytes without a charset argument encodes with the platform default
                        // charset.
                        connection.data = message.getData().getBytes();
                        connection.type = message.getSubType();
                        connection.bizCode = mLiveMessageContext.bizCode;
                        connection.messageId = message.getMsgId();
                        // Only a refresh clears the flag; otherwise needDeduplication keeps the
                        // value TLiveMsg already holds.
                        if (needFresh) {
                            connection.needDeduplication = false;
                        }
                        connection.sendFullTags = mLiveMessageContext.fullLinkManager.isNeedFullLink(mLiveMessageContext.deviceId, message.getMsgId(), message.getSubType());
                        connection.timestamp = message.getPushTime();
                        connection.topic = message.getTopic();
                        // Every message is tracked for full link before delivery, whether or not a
                        // listener is present.
                        mLiveMessageContext.fullLinkManager.trackFullLink(1, "cdn", connection, mLiveMessageContext);
                        if (null != mMessageReceiveListener) {
                            //cdn正常返回
                            AppMonitorUtil.commitSuccess("lm_module_point_cdn_receive", "subtype:" + connection.type);
                            mMessageReceiveListener.OnReceiveListener("cdn", connection);
                        } else {
                            String errorMsg =
                                "onError[OnErrorListener is null]:" + mLiveMessageContext.status +
                                    " " + connection;
                            AppMonitorUtil.commitFail("lm_module_point_cdn_receive",
                                "error_code_listener_is_null",
                                errorMsg);
                            TLogUtils.loge(TAG, errorMsg);
                        }
                    }
                }
            } else {
                // A response without a data object is reported as error 11002.
                AppMonitorUtil.commitFail("lm_module_point_cdn_receive",
                    "error_code_data_error",
                    "onError[parse]:object instanceof String");
                onError(11002, null,
                    "onError[parse]:object instanceof String");
            }
        } catch (Exception e) {
            // Any exception while converting or delivering ends the loop and reports 11002 with
            // the exception; messages delivered before it stay delivered.
            String errorMsg = "onError[parse]:" + e.toString();
            AppMonitorUtil.commitFail("lm_module_point_cdn_receive",
                "error_code_data_error",
                errorMsg);
            onError(11002, e, errorMsg);
        }
        // The next fetch is scheduled only after a positive interval has been seen; if none has
        // arrived, polling ends with this response.
        if (mtopFetchMSGIntervalService > 0) {
            postFetchMtopData();
        }
    }

    @Override
    public void onError(TBResponse response) {
        String errorMsg = "onError:" + response.errorMsg;
        AppMonitorUtil.commitFail("lm_module_point_cdn_receive",
            "error_code_listener_error",
            errorMsg);
        // The server error text is passed to the listener as the error object.
        onError(11001, response.errorMsg, errorMsg);
        if (mtopFetchMSGIntervalService > 0) {
            postFetchMtopData();
        }
    }

    /**
     * Shared error path: logs, then forwards the code and object to OnErrorListener, e.g. 11001
     * for a failed request, 11002 for bad data, 11003 for empty payloads.
     */
    private void onError(int error, Object object, String errorMsg) {
        TLogUtils.loge(TAG, errorMsg);
        if (null != mMessageReceiveListener) {
            mMessageReceiveListener.OnErrorListener(error, object);
        } else {
            TLogUtils.loge(TAG, "onError[OnErrorListener is null]:" + mLiveMessageContext.status);
        }
    }

    private void postFetchMtopData() {
        if (null != mWeakHandler) {
            // Removing the pending message 1 first keeps at most one fetch scheduled.
            mWeakHandler.removeMessages(1);
            mWeakHandler.sendEmptyMessageDelayed(1, mtopFetchMSGIntervalService);
        }
    }

    /**
     * Triggers a fetch at once, replacing any scheduled one; the fetch is delivered through the
     * handler rather than run inside this call.
     */
    public void fetchImmMtopData() {
        if (null != mWeakHandler) {
            mWeakHandler.removeMessages(1);
            mWeakHandler.sendEmptyMessage(1);
        }
    }
}
