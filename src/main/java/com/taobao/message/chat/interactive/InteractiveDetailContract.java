/*
 * Props for the interactive detail screen: the image detail props plus the opened message, an
 * outer message list and the conversation target.
 */
package com.taobao.message.chat.interactive;

import com.taobao.message.uibiz.mediaviewer.base.ImageDetailContract;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

public class InteractiveDetailContract{
    public static class Props extends ImageDetailContract.Props{
        public Message message;
        public List<Message> messageList;
        public Target target;
    }
}
