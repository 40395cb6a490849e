/*
 * Declares message reads and writes as RxJava observables. listMessageByFilter emits one
 * MessageResult per call rather than a bare list. listMessageByMessageCode emits the messages
 * found for the given MsgLocate entries. updateMessage emits a list of MessageUpdateData. Every
 * call also takes a context parameter map.
 */
package com.taobao.message.service.rx.service;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/** The message service of one account and channel, as observables (RxService.get hands it out). */
public interface RxMessageService {
    /**
     * Takes the remote id, a filter, the last message, a request count and a fetch type together,
     * and yields a single MessageResult.
     */
    Observable<MessageResult> listMessageByFilter(String remoteId, MessageFilter filter, Message lastMessage, int requestCount, FetchType fetchType,
                                                 Map<String, Object> contextParam);

    Observable<List<Message>> listMessageByMessageCode(List<MsgLocate> msgLocateList, Map<String, Object> contextParam);

    Observable<List<MessageUpdateData>> updateMessage(List<MessageUpdateData> msgDataList, Map<String, Object> contextParam);

    String getIdentifier();

    String getType();
}
