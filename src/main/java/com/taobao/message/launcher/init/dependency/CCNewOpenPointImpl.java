package com.taobao.message.launcher.init.dependency;

import com.taobao.message.datasdk.facade.init.CcViewMapOpenPointImpl;
import com.taobao.message.datasdk.openpoint.old.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.openpoint.old.IMessageViewMapOpenPoint;
import com.taobao.messagesdkwrapper.messagesdk.msg.host.IMessageHost;

import java.util.List;

/**
 * Open points of the CC (im_cc) channel: its view-map providers come from CcViewMapOpenPointImpl.
 */
public class CCNewOpenPointImpl extends BaseNewOpenPointImpl {

    private final CcViewMapOpenPointImpl mViewMapOpenPoint;

    public CCNewOpenPointImpl(String identifier, String channelType) {
        super(identifier, channelType);
        mViewMapOpenPoint = new CcViewMapOpenPointImpl(identifier, channelType);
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
        // Created on first use and reused on later calls, as the imba channel does.
        if (mIMessageHost == null) {
            mIMessageHost = new NewCCSdkOpenPointImpl(identifier, channelType);
        }
        return mIMessageHost;
    }
}
