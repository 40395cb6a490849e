package com.taobao.message.launcher.init.dependency;

import com.taobao.messagesdkwrapper.messagesdk.msg.host.IConversationOpenPoint;
import com.taobao.messagesdkwrapper.messagesdk.msg.host.IMessageOpenPoint;

/**
 * The message host of the imba channel of one account, as ImbaNewOpenPointImpl hands it to the
 * message SDK: the base message and conversation open points (new ones on every call, as the CC
 * host does).
 */
public class NewIMBASdkOpenPointImpl extends NewSdkOpenPointImpl {

    public NewIMBASdkOpenPointImpl(String identity, String identityType) {
        super(identity, identityType);
    }

    @Override
    public IMessageOpenPoint getMsgOpenPoint() {
        return new NewBaseSdkMsgOpenPointImpl(mIdentity, mIdentityType);
    }

    @Override
    public IConversationOpenPoint getConvOpenPoint() {
        return new NewBaseConversationOpenPoint(mIdentity, mIdentityType);
    }
}
