/*
 * Declares a source of message and conversation view-map open point lists plus an IMessageHost;
 * its two list getters share their signatures with the abstract methods of
 * BaseViewMapOpenPointImpl.
 */
package com.taobao.message.datasdk.facade.init;

import com.taobao.message.datasdk.openpoint.old.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.openpoint.old.IMessageViewMapOpenPoint;
import com.taobao.messagesdkwrapper.messagesdk.msg.host.IMessageHost;

import java.util.List;

public interface MsgSDKNewOpenPointProvider {

    public List<IMessageViewMapOpenPoint> getMessageViewMapOpenPointProviders();

    public List<IConversationViewMapOpenPoint> getConversationViewMapOpenPointProviders();

    public IMessageHost getIMessageHost();

}
