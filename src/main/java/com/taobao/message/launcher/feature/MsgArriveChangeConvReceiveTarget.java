/*
 * Sends each batch of arriving messages to IByPassService.changeConversationContext for the
 * identifier and channel type stored by onInitContext. The service is looked up lazily and cached.
 * When none is found, debug builds throw and release builds log the problem and leave the messages
 * unchanged.
 */
package com.taobao.message.launcher.feature;

import com.taobao.message.datasdk.facade.bc.IByPassService;
import com.taobao.message.datasdk.openpoint.old.IMsgArriveOpenPoint;
import com.taobao.message.datasdk.openpoint.old.UserContext;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

/**
 * 消息到达修改会话的 sendTarget 和 receiveTarget 字段
 */
public class MsgArriveChangeConvReceiveTarget implements IMsgArriveOpenPoint {

    private IByPassService mIByPassService;
    private String identifier;
    private String channelType;

    @Override
    public void onMessageArrive(List<Message> messages) {
        // A null lookup result is not cached, so every later arrival tries again until a service
        // is registered.
        if (mIByPassService == null) {
            mIByPassService = GlobalContainer.getInstance().get(IByPassService.class, identifier, channelType);
        }
        if (mIByPassService != null) {
            mIByPassService.changeConversationContext(messages);
        } else {
            String msg = "MsgArriveChangeConvReceiveTarget impl is null " + channelType;
            // Debug builds throw so a missing registration shows up at once; release builds only
            // log it.
            if (Env.isDebug()) {
                throw new RuntimeException(msg);
            } else {
                MessageLog.e("onMessageArrive", msg);
            }
        }
    }

    @Override
    public void onInitContext(UserContext userContext) {
        this.identifier = userContext.getIdentifier();
        this.channelType = userContext.getChannelType();
    }
}
