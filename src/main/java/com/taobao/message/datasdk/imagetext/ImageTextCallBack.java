/*
 * Wraps a data callback so that image-text messages in a result are split into their text and
 * image parts before the wrapped callback sees them. onData unpacks the result into a message list
 * with the given Func, passes it through this identifier's shared ImageTextMessageManager, and
 * repacks it with the same Func's reverseMap; completion and errors are forwarded unchanged.
 */
package com.taobao.message.datasdk.imagetext;

import com.taobao.message.datasdk.utils.Func;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

public class ImageTextCallBack<T> implements DataCallback<T> {
    private ImageTextMessageManager imageTextMessageManager;
    private String identifier;
    private DataCallback<T> callback;
    private Func<T , List<Message>> messageFunc;
    public ImageTextCallBack(String identifier, DataCallback callback, Func<T, List<Message>> messageFunc) {
        // The key "all" only takes effect if no manager exists yet for this identifier; otherwise
        // the existing manager and its caches are reused.
        this.imageTextMessageManager = ImageTextMessageManager.getInstance(identifier, "all");
        this.identifier = identifier;
        this.callback = callback;
        this.messageFunc = messageFunc;
    }

    @Override
    public void onData(T data) {
        if(callback == null){
            return;
        }
        if(data == null) {
            callback.onData(null);
            return;
        }
        List<Message> originMessages = messageFunc.map(data);
        List<Message> messages = imageTextMessageManager.splitImageTextMessages(originMessages);
        callback.onData(messageFunc.reverseMap(messages));
    }

    @Override
    public void onComplete() {
        if(callback != null){
            callback.onComplete();
        }
    }

    @Override
    public void onError(String errCode, String errMsg, Object obj) {
        if(callback != null){
            callback.onError(errCode,errMsg, obj);
        }
    }



}
