package com.taobao.message.launcher.init.dependency;

import com.taobao.message.datasdk.facade.init.BcViewMapOpenPointImpl;
import com.taobao.message.datasdk.openpoint.old.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.openpoint.old.IMessageViewMapOpenPoint;
import com.taobao.messagesdkwrapper.messagesdk.msg.host.IConversationOpenPoint;
import com.taobao.messagesdkwrapper.messagesdk.msg.host.IMessageHost;

import java.util.List;

/**
 * Open points of the BC (im_bc) channel: its view-map providers come from BcViewMapOpenPointImpl.
 */
public class BcNewOpenPointImpl extends BaseNewOpenPointImpl {

    private final BcViewMapOpenPointImpl mViewMapOpenPoint;

    public BcNewOpenPointImpl(String identifier, String channelType) {
        super(identifier, channelType);
        mViewMapOpenPoint = new BcViewMapOpenPointImpl(identifier, channelType);
    }

    @Override
    public List<IMessageViewMapOpenPoint> getMessageViewMapOpenPointProviders() {
        return mViewMapOpenPoint.getMessageViewMapOpenPointProviders();
    }

    @Override
    public List<IConversationViewMapOpenPoint> getConversationViewMapOpenPointProviders() {
        return mViewMapOpenPoint.getConversationViewMapOpenPointProviders();
    }

    @Override
    public IMessageHost getIMessageHost() {
        // Created on first use and reused: the imba host's base message open points, and the BC
        // conversation open points (whose local-conversation flag comes from the env provider).
        if (mIMessageHost == null) {
            mIMessageHost = new NewIMBASdkOpenPointImpl(identifier, channelType) {
                @Override
                public IConversationOpenPoint getConvOpenPoint() {
                    return new NewBConversationOpenPointImpl(mIdentity, mIdentityType);
                }
            };
        }
        return mIMessageHost;
    }
}
