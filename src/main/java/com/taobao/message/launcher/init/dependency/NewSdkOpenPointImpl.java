package com.taobao.message.launcher.init.dependency;

import com.taobao.messagesdkwrapper.messagesdk.msg.host.IConversationOpenPoint;
import com.taobao.messagesdkwrapper.messagesdk.msg.host.IMessageOpenPoint;
import com.taobao.messagesdkwrapper.messagesdk.msg.host.IMessageHost;

/**
 * A channel's message host for one account: it hands the native message SDK the channel's
 * message and conversation open points.
 */
public abstract class NewSdkOpenPointImpl implements IMessageHost {

    protected final String mIdentity;
    protected final String mIdentityType;

    public NewSdkOpenPointImpl(String identity, String identityType) {
        this.mIdentity = identity;
        this.mIdentityType = identityType;
    }

    public abstract IMessageOpenPoint getMsgOpenPoint();

    public abstract IConversationOpenPoint getConvOpenPoint();
}
