/*
 * Passes each batch of arriving messages to the IByPassService registered for this identifier and
 * channel, which changes their conversation context. The service is looked up on first use and
 * kept; when it is missing, debug builds throw and release builds log and leave the messages
 * untouched.
 */
package com.taobao.message.datasdk.facade.openpoint.impl;

import com.taobao.message.datasdk.facade.bc.IByPassService;
import com.taobao.message.datasdk.openpoint.old.IMsgArriveOpenPoint;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

/**
 * 消息到达时交由 IByPassService 修改会话上下文
 */
public class MsgArriveChangeConvReceiveTarget implements IMsgArriveOpenPoint {

    /**
     * 为单聊添加目标
     */
    private IByPassService mIByPassService;

    private String channelType;
    private String identifier;

    /**
     * Identifier and channel type select which IByPassService GlobalContainer returns.
     */
    public MsgArriveChangeConvReceiveTarget(String identifier,String channelType){
        this.channelType = channelType;
        this.identifier = identifier;
    }

    @Override
    public void onMessageArrive(List<Message> messageList) {

        if(null == mIByPassService) {
            mIByPassService = GlobalContainer.getInstance().get(IByPassService.class, identifier, channelType);
        }
        if(null != mIByPassService){
            mIByPassService.changeConversationContext(messageList);
        }else {
            String error = "MsgArriveChangeConvReceiveTarget impl is null "+channelType;
            if(Env.isDebug()){
                throw new RuntimeException(error);
            }else {
                MessageLog.e( "onMessageArrive",error);
            }
        }
    }
}
