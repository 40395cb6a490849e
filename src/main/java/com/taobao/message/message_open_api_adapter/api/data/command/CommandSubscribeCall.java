/*
 * Forwards command events from the globally registered CommandService to a subscriber under the
 * call name dataAPI.command.subscribe. call checks the requested key, looks up the service and
 * registers an anonymous listener. That listener passes each matching Command to the observer as a
 * one-element list. The listener and the service are kept in fields so that unsubscribe can detach
 * the same listener later, which means unsubscribe has an effect only after a call that registered
 * one.
 */
package com.taobao.message.message_open_api_adapter.api.data.command;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.ext.command.Command;
import com.taobao.message.datasdk.ext.command.CommandService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.ISubscribeCall;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.command.subscribe")
public class CommandSubscribeCall implements ISubscribeCall<List<Object>> {

    /**
     * A listener is attached only when the subscription key equals this string.
     */
    public static final String EVENT_CMD_ARRIVE = "event.data.command.arrive";
    /**
     * Both fields are set in call and read by unsubscribe; a second call on the same instance
     * overwrites them, so only the latest listener can be removed.
     */
    private CommandService commandService;
    private EventListener mListener;

    @Override
    public void call(String api, JSONObject params, Map<String, Object> biz, final IObserver<List<Object>> observer) {

        JSBaseParams.obtain(params);
        if (params != null && params.containsKey("key")) {
            String key = params.getString("key");
            if (TextUtils.equals(EVENT_CMD_ARRIVE, key)) {
                commandService = GlobalContainer.getInstance().get(CommandService.class);
                if (commandService != null) {
                    mListener = new EventListener() {
                        @Override
                        public void onEvent(Event<?> event) {
                            // The event must carry a Command and have this exact type string
                            // before anything is forwarded.
                            if (event != null && event.content instanceof Command) {
                                if ("1000001".equals(event.type)) {
                                    Command command = (Command) event.content;
                                    // Each event gets its own immutable single-element list, so
                                    // the observer receives one onNext per command.
                                    observer.onNext(Collections.singletonList((Object) command));
                                }
                            }
                        }
                    };
                    // The return skips the error branch; the observer stays open and keeps getting
                    // onNext until unsubscribe.
                    commandService.addEventListener(mListener);
                    return;
                }
            }
        } else {
            // Only null params, or params without a key entry, reach this error.
            observer.onError(new CallException("-1", "param error"));
        }
    }

    @Override
    public void unsubscribe() {
        if (mListener != null && commandService != null) {
            commandService.removeEventListener(mListener);
        }
    }
}
