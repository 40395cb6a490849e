/*
 * Bridges container bubble events to an open-API subscriber. call validates the "key" parameter,
 * maps it to an internal event name where a compatibility entry exists, subscribes to the
 * container's event stream with the parsed intercept and sticky options and the optional "id", and
 * converts each event with a MsgflowEventConvert before forwarding it. Instance fields hold the
 * subscriber and the stream's Disposable so that a later unsubscribe can complete the subscriber
 * and stop the stream; each instance therefore tracks only its most recent call.
 */
package com.taobao.message.message_open_api.api.component.msgflow;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.api.ISubscribeCall;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.bean.SubscribeOption;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.convert.event.IEventConvert;
import com.taobao.message.message_open_api.convert.event.MsgflowEventConvert;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;
import com.taobao.message.message_open_api.util.ParamsUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

@Call(name = "componentAPI.msgflow.subscribe")
public class MsgFlowSubscribeCall implements ISubscribeCall<SubscribeEvent<Object>> {

    private static final String TAG = "MsgFlowSubscribeCall";

    // Maps public event keys to the container's internal event names
    private static Map<String, String> mCompatMapping = new HashMap<>();

    static {
        // For example, a request for "event.component.msgflow.messageExposed" is attached to
        // "event.message.msgflow.itemExpose", while keys with no entry are used as given.
        mCompatMapping.put("event.component.msgflow.messageExposed", "event.message.msgflow.itemExpose");

    }


    /**
     * Assigned in onSubscribe, and stays null until the container stream has been subscribed.
     */
    private Disposable mDisposable;
    private IEventConvert mEventConvert;
    /**
     * Raw IObserver kept so that unsubscribe can complete it. It is assigned before key
     * validation, so even a rejected call is remembered.
     */
    private IObserver mObserver;

    {
        mEventConvert = new MsgflowEventConvert();
    }

    @Override
    public void call(String apiName, final JSONObject params, final Map<String, Object> context, final IObserver<SubscribeEvent<Object>> observer) {
        mObserver = observer;
        // Both an absent key and a key whose value is empty are rejected with the event-key-null
        // code, and nothing is subscribed.
        if (!params.containsKey("key") || TextUtils.isEmpty(params.getString("key"))) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL, "event key is null!!!"));
            return;
        }

        final String key = params.getString("key");
        SubscribeOption option = ParamsUtil.parseSubscribeOption(params);
        // typedCode stays null when no "id" is given, and it is passed to subscribeEvents as null.
        String typedCode = null;
        if (params.containsKey("id")) {
            typedCode = params.getString("id");
        }
        String compatKey = mCompatMapping.get(key);
        String eventName = TextUtils.isEmpty(compatKey) ? key : compatKey;
        CUtil.getContainerFromContext(context).subscribeEvents(eventName, option.intercept, option.sticky, typedCode)
                .subscribe(new Observer<BubbleEvent>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(BubbleEvent bubbleEvent) {
                        // The converter receives the subscriber's original key, not the mapped
                        // internal name used for the subscription.
                        observer.onNext(mEventConvert.convert(key, bubbleEvent));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stream errors are reported with code "-1" and the throwable's text.
                        observer.onError(new CallException("-1", e.toString()));
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }
                });
    }

    @Override
    public void unsubscribe() {
        // The subscriber is completed first, because disposing the stream sends no further signal
        // to it. If unsubscribe runs before onSubscribe, there is no Disposable to dispose.
        if (mObserver != null) {
            mObserver.onComplete();
        }
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
