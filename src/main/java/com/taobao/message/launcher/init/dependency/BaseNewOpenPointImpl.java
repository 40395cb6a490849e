package com.taobao.message.launcher.init.dependency;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.init.MsgSDKNewOpenPointProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.messagesdk.msg.host.IMessageHost;

/**
 * Base of a channel's open points: for one account (identifier) and channel it hands the message
 * SDK its view-map providers and message host. inject() registers it under that pair, where the
 * view-map config nodes look it up (MsgSDKNewOpenPointProvider).
 */
public abstract class BaseNewOpenPointImpl implements MsgSDKNewOpenPointProvider {

    protected final String identifier;
    protected final String channelType;
    /** The account the channel runs for; SdkInitManager puts it in before the channels start. */
    protected final IAccount mAccount;
    protected IMessageHost mIMessageHost;

    public BaseNewOpenPointImpl(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
        this.mAccount = AccountContainer.getInstance().getAccount(identifier);
    }

    public void inject() {
        GlobalContainer.getInstance().register(MsgSDKNewOpenPointProvider.class, identifier, channelType, this);
    }
}
