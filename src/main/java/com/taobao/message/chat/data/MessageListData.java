/*
 * Serializable holder for one page of message results, with a flag for whether more entries remain
 * on the newer side and one for the older side.
 */
package com.taobao.message.chat.data;

import android.support.annotation.Keep;

import com.taobao.message.datasdk.facade.model.ResultData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.io.Serializable;
import java.util.List;

@Keep
public class MessageListData implements Serializable {
    public static final String KEY_REASONS = "reasons";
    public static final String SOURCE_NAME_MESSAGE = "messageSource";
    public List<ResultData<Message>> list;
    public boolean newHasMore;
    public boolean oldHasMore;
}
