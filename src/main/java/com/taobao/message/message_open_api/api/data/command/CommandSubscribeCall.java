/*
 * Subscribes a caller to command arrivals. When the request's "key" matches the arrive event name,
 * a listener is registered on the globally registered CommandService. Each matching Command event
 * is then logged as a statistic and handed to the observer as a one-element list. The listener and
 * service are kept in fields so unsubscribe can detach the same listener, so call must run before
 * unsubscribe for anything to be removed.
 */
package com.taobao.message.message_open_api.api.data.command;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.ext.command.Command;
import com.taobao.message.datasdk.ext.command.CommandService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.api.ISubscribeCall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.statistic.TBS;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.command.subscribe")
public class CommandSubscribeCall implements ISubscribeCall<List<Object>> {

    /**
     * Key value the caller must send to receive command events; it is compared exactly, so any
     * other key registers nothing and reports nothing.
     */
    public static final String EVENT_CMD_ARRIVE = "event.data.command.arrive";
    /**
     * Set from the global container on each matching call and read again by unsubscribe.
     */
    private CommandService commandService;
    /**
     * Only the most recent listener is kept, so after a second matching call on the same instance,
     * unsubscribe removes only the newer one.
     */
    private EventListener mListener;

    @Override
    public void call(final String type, JSONObject data, Map<String, Object> extra, final IObserver<List<Object>> observer) {
        JSBaseParams.obtain(data);
        // A null data object, or one without a "key" entry, stops here with a "-1" error before
        // any lookup.
        if (data == null || !data.containsKey("key")){
            observer.onError(new CallException("-1","param error" ));
            return;
        }
        String key = data.getString("key");
        if(TextUtils.equals(EVENT_CMD_ARRIVE,key)) {
            commandService = GlobalContainer.getInstance().get(CommandService.class);
            // If no CommandService is registered, nothing is subscribed and the observer gets no
            // callback at all.
            if (commandService != null){
                mListener  = new EventListener() {
                    @Override
                    public void onEvent(Event<?> event) {
                        // Events must be non-null, carry a Command as content and have exactly the
                        // type string checked here; every other event is ignored without telling
                        // the observer.
                        if(event != null && event.content instanceof Command && "1000001".equals(event.type)){
                            Command cmd = (Command)event.content;
                            TBS.Ext.commitEvent(19999,"chatWindows_bottomInteract_show_cmd",null,null, new String[]{"alimp_chat_bottom_service"});
                            // Each command is delivered alone in an immutable single-element list;
                            // onComplete is never sent, so the stream stays open until
                            // unsubscribe.
                            observer.onNext(Collections.singletonList(cmd));
                        }
                    }
                };
                commandService.addEventListener(mListener);
            }
        }

    }

    @Override
    public void unsubscribe() {
        // Both fields must be set, which only happens after a call that found the service and
        // built a listener.
        if(mListener != null && commandService != null){
            commandService.removeEventListener(mListener);
        }
    }
}
