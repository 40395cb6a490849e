/*
 * Builds placeholder "loading" messages and remembers the most recent one. createLoadingMessage
 * copies ordering, sender, receiver, timing, status and ext from a source message, then gives the
 * copy its own code from a per-helper counter. getLoadingId formats that counter.
 * getLoadingMessage returns the last placeholder built, or null before the first call.
 */
package com.taobao.message.chat.component.messageflow.data;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.ConcurrentModificationException;
import java.util.HashMap;

public class LoadingMessageHelper {

    public final static String LOADING_ID_PRE = "loading";

    private final static String TAG = "LoadingMessageHelper";

    /**
     * Starts at 0 and only goes up, by one for each getLoadingId(true) call.
     */
    private int mLoadingId = 0;

    private MessageVO mLoadingMessage;

    /**
     * With isNextId true the counter is incremented first, so a fresh helper returns "loading1"
     * and then "loading2". With false it returns the current value, e.g. "loading0" before any
     * increment or the id of the latest placeholder after one.
     */
    public String getLoadingId(boolean isNextId) {
        StringBuilder idBuilder = new StringBuilder();
        idBuilder.append(LOADING_ID_PRE);
        if (isNextId) {
            idBuilder.append(++mLoadingId);
        } else {
            idBuilder.append(mLoadingId);
        }
        return idBuilder.toString();
    }

    public MessageVO createLoadingMessage(Message message) {
        MessageVO messageVO = new MessageVO();
        // The placeholder is filled field by field from the source, so the source must not be
        // null.
        Message loadingMessage = new Message(null);
        loadingMessage.setSortTimeMicrosecond(message.getSortTimeMicrosecond());
        loadingMessage.setSender(message.getSender());
        loadingMessage.setReceiver(message.getReceiver());
        loadingMessage.setSendTime(message.getSendTime());
        loadingMessage.setStatus(message.getStatus());
        loadingMessage.setSummary(message.getSummary());
        // The ext map is copied into a new HashMap so later edits to one map do not reach the
        // other. If the source map changes during the copy, the exception is logged and setExt is
        // skipped.
        try {
            loadingMessage.setExt(new HashMap<String, Object>(message.getExt()));
        } catch (ConcurrentModificationException e) {
            MessageLog.e(TAG, e.toString());
        }
        loadingMessage.setConversationCode(message.getConversationCode());
        loadingMessage.setCode(message.getCode());
        loadingMessage.setModifyTime(message.getModifyTime());
        // This replaces the code copied just above with a fresh loading id, so each placeholder
        // from one helper gets a distinct code.
        loadingMessage.setCode(new MsgCode(getLoadingId(true)));
        // runtime loading message type
        loadingMessage.setMsgType(109);
        loadingMessage.setSelfState(0);
        // The body is an empty custom body whose internal JSON holds customType 105. The body's
        // origin data becomes the placeholder's original data.
        CustomMsgBody body = new CustomMsgBody(new HashMap<String, String>());
        JSONObject internal = new JSONObject();
        internal.put("customType", 105);
        body.setInternal(internal.toJSONString());
        loadingMessage.setOriginalData(body.getOriginData());
        loadingMessage.setReceiverState(message.getReceiverState());
        // The placeholder is marked as a sent message whatever the source's direction.
        NewMessageExtUtil.setDirection(loadingMessage, NewMessageExtUtil.Direction.SEND);
        messageVO.originMessage = loadingMessage;
        // Only the latest placeholder is kept, and each call replaces it.
        mLoadingMessage = messageVO;
        return messageVO;
    }

    public MessageVO getLoadingMessage() {
        return mLoadingMessage;
    }

}
