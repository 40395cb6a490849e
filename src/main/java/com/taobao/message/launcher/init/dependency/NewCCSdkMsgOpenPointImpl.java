/*
 * A variant whose preProcessMessages runs the base updateMainMsg on each incoming batch, then
 * returns the same list unaltered.
 */
package com.taobao.message.launcher.init.dependency;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

public class NewCCSdkMsgOpenPointImpl extends NewBaseSdkMsgOpenPointImpl {

    public NewCCSdkMsgOpenPointImpl(String identity, String identityType) {
        super(identity, identityType);
    }

    @Override
    @Deprecated
    public List<Message> preProcessMessages(List<Message> messages) {
        updateMainMsg(messages);
        return messages;
    }
}
