/*
 * Declares a loader that takes a current message and a count and delivers a list of messages
 * asynchronously, wrapped in a Result, through a callback.
 */
package com.taobao.message.chat.component.gallery;

import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

public interface PictureLoadInterface {
    /**
     * load picture
     *
     * @param currentMsg
     * @param count
     * @param resultCallback
     */
    void load(Message currentMsg, int count, DataCallback<Result<List<Message>>> resultCallback);
}
