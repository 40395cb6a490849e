/*
 * Wraps a DataCallback for message data: each non-null batch is mapped to a message list and run
 * through ImageTextMessageManager.splitImageTextMessages. It is then either reverse-mapped
 * straight to the wrapped callback or, when needComposeData is set, passed through
 * BaseDataComposeImpl.handleMsg first. Two counters make the wrapped onComplete wait for the outer
 * call plus each compose run started by onData. Compose errors throw in debug builds and are
 * logged and forwarded otherwise.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle;

import com.taobao.message.datasdk.facade.DataSDKRuntimeException;
import com.taobao.message.datasdk.facade.dataCompose.BaseDataComposeImpl;
import com.taobao.message.datasdk.imagetext.ImageTextMessageManager;
import com.taobao.message.datasdk.utils.Func;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * callback包装成经过dataCompose数据组装的callback
 */
public class MessageDataCallbackHandle<T> implements DataCallback<T> {

    /**
     * Expected completions start at 1, and each composed onData adds one. Example: two composed
     * batches make this 3, so only the third call to onCompleteImpl forwards onComplete.
     */
    private AtomicInteger needOnCompleteCount;
    private AtomicInteger realOnCompleteCount;

    private DataCallback<T> callback;
    private String identifier;
    private String channelType;
    private Map<String, Object> callContext;
    private ImageTextMessageManager imageTextMessageManager;
    private Func<T, List<Message>> messageFunc;

    private BaseDataComposeImpl dataCompose;
    public String TAG;
    public MessageDataCallbackHandle(String identifier, String channelType, ImageTextMessageManager imageTextMessageManager, Map<String, Object> callContext, DataCallback<T> callback, Func<T, List<Message>> messageFunc) {
        needOnCompleteCount = new AtomicInteger(1);
        realOnCompleteCount = new AtomicInteger(0);
        this.identifier = identifier;
        this.channelType = channelType;
        this.imageTextMessageManager = imageTextMessageManager;
        this.callContext = callContext;
        this.callback = callback;
        this.messageFunc = messageFunc;
        this.TAG = "MessageDataCallbackHandle_" + identifier + "_" + channelType;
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

        // Splitting happens before the compose check, so even uncomposed data reaches the callback
        // in its split form, reverse-mapped back to T.
        List<Message> messages = imageTextMessageManager.splitImageTextMessages(messageFunc.map(data));

        boolean needCompose =
                ValueUtil.getBoolean(callContext, "needComposeData", false);
        if (!needCompose) {
            if (Env.isDebug()) {
                MessageLog.i(TAG, "no needCompose");
            }
            callback.onData(messageFunc.reverseMap(messages));
            return;
        }

        if (Env.isDebug()) {
            MessageLog.i(TAG, "needCompose");
        }
        // Read from the key need_report_message_first, defaulting to true, and handed unchanged to
        // handleMsg.
        boolean needCallbackFirst = ValueUtil.getBoolean(callContext,
                "need_report_message_first", true);

        // Incremented before handleMsg so a compose completion delivered synchronously is already
        // counted as expected.
        needOnCompleteCount.incrementAndGet();

        dataCompose.handleMsg(messages, callContext, needCallbackFirst, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> messages) {
                // Null compose output is dropped instead of being forwarded.
                if (messages == null) {
                    return;
                }
                callback.onData(messageFunc.reverseMap(messages));
            }

            @Override
            public void onComplete() {
                onCompleteImpl();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object viewData) {
                // Debug builds surface compose failures as a thrown DataSDKRuntimeException;
                // release builds log them and pass them to the wrapped onError.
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
        // Forwards only when the running completion count equals the expected count at that
        // instant.
        if(realOnCompleteCount.addAndGet(1) == needOnCompleteCount.get()) {
            callback.onComplete();
        }
    }
}
