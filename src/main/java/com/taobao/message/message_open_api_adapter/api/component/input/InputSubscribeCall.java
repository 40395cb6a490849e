/*
 * Handles componentAPI.input.subscribe, a subscription rather than a one-shot call. It requires a
 * non-empty "key" parameter and reads subscribe options and an optional "id". It then subscribes
 * to the container's event stream for that key, possibly remapped through mCompatMapping. Each
 * BubbleEvent is converted by InputEventConvert and forwarded to the caller's observer, and errors
 * and completion are passed on too. The Disposable captured in onSubscribe is kept in an instance
 * field so that unsubscribe can end the stream later.
 */
package com.taobao.message.message_open_api_adapter.api.component.input;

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
import com.taobao.message.message_open_api_adapter.api.event.InputEventConvert;
import com.taobao.message.message_open_api_adapter.api.util.CUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

@Call(name = "componentAPI.input.subscribe")
public class InputSubscribeCall implements ISubscribeCall<SubscribeEvent<Object>> {
    private static final String TAG = "InputSubscribeCall";
    /**
     * Holds the Disposable of the latest subscription made by this instance. A second call
     * replaces it, so unsubscribe then disposes only the newer stream.
     */
    private Disposable mDisposable;
    /**
     * Converts each container BubbleEvent into the SubscribeEvent shape the caller's observer
     * expects.
     */
    private IEventConvert mEventConvert = new InputEventConvert();

    // Event keys mapped to the keys actually subscribed; no entries are registered
    private static Map<String,String> mCompatMapping = new HashMap<>();

    @Override
    public void call(String callName, JSONObject object, Map<String, Object> context, final IObserver<SubscribeEvent<Object>> observer) {
        // The key must be present and non-empty; either failure falls through to the event-key
        // error below.
        if(object.containsKey("key") && !TextUtils.isEmpty(object.getString("key"))){
            final String key = object.getString("key");
            // ParamsUtil parses the subscribe options from the same parameter object; its
            // intercept and sticky flags are passed straight to the container.
            final SubscribeOption subscribeOption = ParamsUtil.parseSubscribeOption(object);
            // id stays null when the parameter is absent, and that null is passed to
            // subscribeEvents.
            String id = null;
            if(object.containsKey("id")){
                id = object.getString("id");
            }

            // A mapped key replaces the requested key only when it is non-empty. With the map
            // empty, compatKey is null and the requested key is subscribed as is.
            String compatKey = mCompatMapping.get(key);
            CUtil.getContainerFromContext(context).subscribeEvents(TextUtils.isEmpty(compatKey)?key:compatKey,subscribeOption.intercept,subscribeOption.sticky,id)
                    .subscribe(new Observer<BubbleEvent>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Storing the Disposable here is what lets unsubscribe cancel the
                            // stream; it is set when the subscription is made, before any event
                            // arrives.
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(BubbleEvent bubbleEvent) {
                            // The converter receives the caller's original key, not the compat key
                            // that was actually subscribed.
                            observer.onNext(mEventConvert.convert(key,bubbleEvent));
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Stream errors are reported with code "-1" and the throwable's
                            // toString as the message.
                            observer.onError(new CallException("-1",e.toString()));
                        }

                        @Override
                        public void onComplete() {
                            observer.onComplete();
                        }
                    });
        }else{
            observer.onError(new CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL,"event key is null!!!"));
        }
    }

    @Override
    public void unsubscribe() {
        // Calling unsubscribe before call has subscribed finds a null Disposable and does nothing.
        if(mDisposable!=null){
            mDisposable.dispose();
        }
    }
}
