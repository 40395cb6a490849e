package com.taobao.message.launcher.init.dependency;

import com.taobao.messagesdkwrapper.messagesdk.msg.host.IMessageHost;

/**
 * The message host of the imba channel of one account, as ImbaNewOpenPointImpl hands it to the
 * message SDK.
 */
public class NewIMBASdkOpenPointImpl implements IMessageHost {

    protected final String mIdentity;
    protected final String mIdentityType;

    public NewIMBASdkOpenPointImpl(String identity, String identityType) {
        this.mIdentity = identity;
        this.mIdentityType = identityType;
    }
}
