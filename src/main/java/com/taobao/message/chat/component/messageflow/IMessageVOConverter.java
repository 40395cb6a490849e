/*
 * Converts in both directions between SDK messages and the view objects the message flow shows.
 */
package com.taobao.message.chat.component.messageflow;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

public interface IMessageVOConverter {
    List<MessageVO> convert(List<Message> list);

    Message convert(MessageVO vo);
}
