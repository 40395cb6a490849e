/*
 * Wraps a DataCallback so that, when the call context asks for composition, each data batch is
 * turned into a conversation list, run through BaseDataComposeImpl.handleConv, and mapped back to
 * T before it reaches the wrapped callback. Without that flag, or for null data, data passes
 * straight through. Completion is counted: the wrapped onComplete fires only once the outer call
 * and each compose run started by onData have reported completion.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle;

import com.taobao.message.datasdk.facade.DataSDKRuntimeException;
import com.taobao.message.datasdk.facade.dataCompose.BaseDataComposeImpl;
import com.taobao.message.datasdk.utils.Func;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ConversationDataCallbackHandle<T> implements DataCallback<T> {

    /**
     * Expected completions start at 1 for the outer call and gain one for each composed onData.
     * Example: one composed batch makes this 2, so the outer onComplete (count 1) stays silent and
     * the compose onComplete (count 2) forwards.
     */
    private AtomicInteger needOnCompleteCount;
    private AtomicInteger realOnCompleteCount;

    private DataCallback<T> callback;
    private String identifier;
    private String channelType;
    private Map<String, Object> callContext;
    private Func<T, List<Conversation>> conversationFunc;

    private BaseDataComposeImpl dataCompose;
    public String TAG;
    public ConversationDataCallbackHandle(String identifier, String channelType, Map<String, Object> callContext, DataCallback<T> callback, Func<T, List<Conversation>> conversationFunc) {
        needOnCompleteCount = new AtomicInteger(1);
        realOnCompleteCount = new AtomicInteger(0);
        this.identifier = identifier;
        this.channelType = channelType;
        this.callContext = callContext;
        this.callback = callback;
        this.conversationFunc = conversationFunc;
        this.TAG = "ConversationDataCallbackHandle_" + identifier + "_" + channelType;
        dataCompose = new BaseDataComposeImpl(identifier, channelType);
    }

    @Override
    public void onData(T data) {
        if (callback == null) {
            return;
        }

        if(data == null) {
            callback.onData(data);
            return;
        }

        // needComposeData defaults to false, so an absent context key means plain pass-through.
        boolean needComposeData = ValueUtil.getBoolean(callContext, "needComposeData", false);
        if (!needComposeData) {
            callback.onData(data);
            return;
        }

        // needCallbackFirst defaults to true and is handed unchanged to handleConv.
        boolean needCallbackFirst = ValueUtil.getBoolean(callContext, "needCallbackFirst", true);

        // Raised before handleConv starts, so a compose completion delivered synchronously is
        // already expected.
        needOnCompleteCount.incrementAndGet();

        dataCompose.handleConv(conversationFunc.map(data), callContext, needCallbackFirst, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> conversations) {
                // A null compose result is dropped rather than forwarded as null.
                if (conversations == null) {
                    return;
                }
                callback.onData(conversationFunc.reverseMap(conversations));
            }

            @Override
            public void onComplete() {
                onCompleteImpl();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object viewData) {
                // In debug builds compose errors are thrown as DataSDKRuntimeException; otherwise
                // they are logged and forwarded to the wrapped callback.
                if(Env.isDebug()) {
                    throw new DataSDKRuntimeException(errorCode, errorMsg, viewData);
                } else {
                    MessageLog.e(TAG, "new dataCompose error: " + errorCode + ", " + errorMsg);
                    callback.onError(errorCode, errorMsg, viewData);
                }
            }
        });
    }

    @Override
    public void onComplete() {
        onCompleteImpl();
    }

    @Override
    public void onError(String errorCode, String errorMsg, Object viewData) {
        if (callback != null) {
            callback.onError(errorCode, errorMsg, viewData);
        }
    }

    private void onCompleteImpl() {
        // Matches only on exact equality at the moment of the increment, so the wrapped onComplete
        // fires when the running count reaches the expected count.
        if(realOnCompleteCount.addAndGet(1) == needOnCompleteCount.get()) {
            callback.onComplete();
        }
    }
}
