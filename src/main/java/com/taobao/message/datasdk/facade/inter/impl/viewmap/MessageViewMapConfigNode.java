/*
 * Concrete message view-map chain node that times the open point chain for link tracing. handle
 * records the start time and runs the inherited execute. On each delivered list it commits the
 * elapsed time as the messageViewMap stage and tags each message's view map with the linkTraceId
 * from the call context. It then passes the list downstream.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap;

import android.os.SystemClock;

import com.taobao.message.datasdk.facade.DataSDKRuntimeException;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.taobao.message.push.LinkMonitor;

import java.util.List;
import java.util.Map;

public class MessageViewMapConfigNode extends AbstractMessageViewMapConfigNode<List<Message>, List<Message>> {
    private boolean needCallbackFirst;

    public MessageViewMapConfigNode(IdentifierSupport support, boolean needCallbackFirst) {
        super(support);
        this.needCallbackFirst = needCallbackFirst;
    }

    @Override
    public void handle(List<Message> input, final Map<String, Object> callContext, final Subscriber<? super List<Message>> subscriber) {
        // uptimeMillis is monotonic, so the measured duration is not affected by wall-clock
        // changes.
        final long startTime = SystemClock.uptimeMillis();
        execute(input, callContext, needCallbackFirst, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> data) {
                // With needCallbackFirst this runs for both the early unmapped list and the mapped
                // one, so the stage is committed twice with different durations.
                monitorMessageViewMap(startTime, callContext, data);
                subscriber.onNext(data);
            }

            @Override
            public void onComplete() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(String errCode, String errInfo, Object postData) {
                subscriber.onError(new DataSDKRuntimeException(errCode, errInfo, postData));
            }
        });
    }

    private void monitorMessageViewMap(final long startTime, final Map<String, Object> callContext, List<Message> messages) {
        // Nothing is recorded unless the call context carries a non-empty linkTraceId.
        if (callContext != null && callContext.containsKey("linkTraceId")) {
            String linkTraceId = (String) callContext.get("linkTraceId");
            if (TextUtils.isEmpty(linkTraceId)) {
                return;
            }
            // Example: a start at 1000 ms uptime and data arriving at 1250 ms give a stage of 250.
            long stage4 = SystemClock.uptimeMillis() - startTime;
            LinkMonitor.getInstance(identifierSupport.getIdentifier()).commitStage(linkTraceId, "messageViewMap", stage4);
            if (messages != null && messages.size() > 0) {
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i) != null) {
                        // Writing the id into each message's view map lets the trace id travel
                        // with the message downstream. Null entries are skipped.
                        messages.get(i).getViewMap().put("linkTraceId", linkTraceId);
                    }
                }
            }

        }
    }

}
