/*
 * Relays the container's bubble events for a given key to a caller until it unsubscribes. call
 * validates the key, parses the intercept and sticky options, optionally targets an id, maps the
 * key through a compat table and subscribes to the container. Each BubbleEvent is converted into a
 * SubscribeEvent for the observer. The Disposable received on subscription is kept so that
 * unsubscribe can end the stream.
 */
package com.taobao.message.message_open_api.api.component.input;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.api.ISubscribeCall;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.bean.SubscribeOption;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.convert.event.IEventConvert;
import com.taobao.message.message_open_api.convert.event.InputEventConvert;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;
import com.taobao.message.message_open_api.util.ParamsUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 输入框公共事件订阅
 */
@Call(name = "componentAPI.input.subscribe")
public class InputSubscribeCall implements ISubscribeCall<SubscribeEvent<Object>> {

    private static final String TAG = "InputSubscribeCall";

    /**
     * Set in onSubscribe and disposed by unsubscribe, and it stays null until a subscription has
     * started.
     */
    private Disposable mDisposable;

    /**
     * Shared across instances, it maps a caller's key to the event key that is subscribed to, and
     * keys without an entry are used as they are.
     */
    private static Map<String,String> mCompatMapping = new HashMap<>();
    private IEventConvert mEventConvert = new InputEventConvert();


    @Override
    public void call(String apiName, final JSONObject param, Map<String, Object> context,
                     final IObserver<SubscribeEvent<Object>> observer) {
        final String key;
        // The assignment inside the condition reads the key once, and an absent, null or empty key
        // sends an event-key-null error.
        if (param.containsKey("key") && !TextUtils.isEmpty(key = param.getString("key"))) {
            SubscribeOption option = ParamsUtil.parseSubscribeOption(param);
            String targetId = null;
            if (param.containsKey("id")) {
                targetId = param.getString("id");
            }
            String compatKey = mCompatMapping.get(key);
            // For example, a key k with no compat entry subscribes to k itself, while a key with
            // an entry subscribes to the mapped key. The converter still receives the original
            // key.
            CUtil.getContainerFromContext(context).subscribeEvents(TextUtils.isEmpty(compatKey)?key:compatKey, option.intercept, option.sticky, targetId)
                    .subscribe(new Observer<BubbleEvent>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    mDisposable = disposable;
                }

                @Override
                public void onNext(BubbleEvent event) {
                    //Event convert
                    observer.onNext(mEventConvert.convert(key, event));
                }

                @Override
                public void onError(Throwable throwable) {
                    // Stream errors are forwarded with code -1 and the throwable's text.
                    observer.onError(new CallException("-1", throwable.toString()));
                }

                @Override
                public void onComplete() {
                    observer.onComplete();
                }
            });
        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL, "event key is null!!!"));
        }
    }

    @Override
    public void unsubscribe() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
