/*
 * Subscribes a caller to message-flow events by key and forwards each event to the observer after
 * converting it with MsgflowEventConvert. The call validates the key and maps older keys to
 * current ones. It then subscribes through the container with the intercept, sticky and id options
 * parsed from the params. Each instance holds the observer and the disposable of one subscription.
 * A later unsubscribe uses them to complete the observer and dispose of the subscription.
 */
package com.taobao.message.message_open_api_adapter.api.component.msgflow;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.bean.IEventConvert;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.bean.SubscribeOption;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.ISubscribeCall;
import com.taobao.message.message_open_api.util.ParamsUtil;
import com.taobao.message.message_open_api_adapter.api.event.MsgflowEventConvert;
import com.taobao.message.message_open_api_adapter.api.util.CUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

@Call(name = "componentAPI.msgflow.subscribe")
public class MsgFlowSubscribeCall implements ISubscribeCall<SubscribeEvent<Object>> {
    private static final String TAG = "MsgFlowSubscribeCall";
    /**
     * Static map shared by all instances, from a compatibility event key to the key actually
     * subscribed. It is filled once in the static block.
     */
    private static Map<String, String> mCompatMapping = new HashMap<>();
    /**
     * Set in onSubscribe. It stays null until the container subscription starts, and unsubscribe
     * skips disposal while it is null.
     */
    private Disposable mDisposable;
    /**
     * Stored before the key is validated, so an unsubscribe after a key error still calls
     * onComplete on this observer.
     */
    private IObserver mObserver;
    private IEventConvert mEventConvert = new MsgflowEventConvert();

    static {
        //兼容的事件 key 映射
        mCompatMapping.put("event.component.msgflow.messageExposed", "event.message.msgflow.itemExpose");
    }

    @Override
    public void call(String apiName, JSONObject param, Map<String, Object> context, IObserver<SubscribeEvent<Object>> observer) {
        mObserver = observer;
        if (param.containsKey("key")) {
            final String key = param.getString("key");
            // Both a missing key and an empty key fall through to the error at the end of the
            // method.
            if (!TextUtils.isEmpty(key)) {
                SubscribeOption subscribeOption = ParamsUtil.parseSubscribeOption(param);
                // id is optional. When it is absent, null is passed to subscribeEvents.
                String id = param.containsKey("id") ? param.getString("id") : null;
                // Example: "event.component.msgflow.messageExposed" subscribes to
                // "event.message.msgflow.itemExpose". Keys with no entry are used as given.
                String actualKey = mCompatMapping.get(key);
                CUtil.getContainerFromContext(context).subscribeEvents(TextUtils.isEmpty(actualKey) ? key : actualKey,
                        subscribeOption.intercept, subscribeOption.sticky, id)
                        .subscribe(new Observer<BubbleEvent>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                mDisposable = disposable;
                            }

                            @Override
                            public void onNext(BubbleEvent event) {
                                // The caller's original key, not the mapped one, goes to convert.
                                // This lets the converted event keep the name the caller
                                // subscribed with.
                                observer.onNext(mEventConvert.convert(key, event));
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Stream errors are reported with code "-1" and the throwable's
                                // text.
                                observer.onError(new CallException("-1", throwable.toString()));
                            }

                            @Override
                            public void onComplete() {
                                observer.onComplete();
                            }
                        });
                // Returning here skips the key error below once the subscription is set up.
                return;
            }
        }
        observer.onError(new CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL, "event key is null!!!"));
    }

    @Override
    public void unsubscribe() {
        if (mObserver != null) {
            mObserver.onComplete();
        }
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
