package com.taobao.message.datasdk.openpoint.old;

import com.taobao.message.datasdk.openpoint.OpenPointCallBack;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.List;

/**
 * MsgSend的钩子.主要提供发送前,发送后各一次改进行扩展回调
 */
@Deprecated
public interface ISendMessageOpenSdkPoint extends IBaseSdkPoint {

    /**
     * 消息发送前回调
     * @param paramList
     * @param openPointCallBack
     * @return
     */
    boolean onMsgSendBefore(List<SendMessageModel> paramList, OpenPointCallBack<List<SendMessageModel>> openPointCallBack);

    /**
     * 消息发送后回调
     * @param paramList
     * @param openPointCallBack
     * @return
     */
    boolean onMsgSendAfter(List<SendMessageProgress> paramList, OpenPointCallBack<List<SendMessageProgress>> openPointCallBack);
}
