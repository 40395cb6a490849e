/*
 * A factory variant that gives the SDK the CC message and conversation hooks. Each getter builds a
 * new instance from the inherited identity fields, so separate calls share no helper state.
 */
package com.taobao.message.launcher.init.dependency;

import com.taobao.messagesdkwrapper.messagesdk.msg.host.IConversationOpenPoint;
import com.taobao.messagesdkwrapper.messagesdk.msg.host.IMessageOpenPoint;

public class NewCCSdkOpenPointImpl extends NewSdkOpenPointImpl {

    public NewCCSdkOpenPointImpl(String identity, String identityType) {
        super(identity, identityType);
    }

    @Override
    public IMessageOpenPoint getMsgOpenPoint() {
        return new NewCCSdkMsgOpenPointImpl(mIdentity,mIdentityType);
    }

    @Override
    public IConversationOpenPoint getConvOpenPoint() {
        return new NewCCConversationOpenPointImpl(mIdentity, mIdentityType);
    }
}
