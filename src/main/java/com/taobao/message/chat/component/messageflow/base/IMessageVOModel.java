/*
 * Contract for the store behind the message list. It holds the MessageVO list and loads pages and
 * ranges of messages, with a MessageDataProvider and an IMessageVOConverter supplied by setters.
 * It tracks selected messages and reports changes to registered OnListChangedCallback and
 * OnListChangedEvent listeners. Its lifecycle runs through componentWillMount, onStart and
 * onDestroy, and hooks and event listeners can be attached for loading.
 */
package com.taobao.message.chat.component.messageflow.base;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.IMessageVOConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.dp.IMessageLoadHook;
import com.taobao.message.chat.component.messageflow.dp.MessageDataProvider;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.List;
import java.util.Map;

/**
 * data model
 *
 */

public interface IMessageVOModel {
    /**
     * 拿到所有消息列表数据
     * @return
     */
    List<MessageVO> getMessageVOList();

    /**
     * 每页的消息数量
     * @return
     */
    int getPageSize();

    /**
     * 设置每页的消息数量
     * @param pageSize
     */
    void setPageSize(int pageSize);

    void removeMemoryMessage(MessageVO messageVO);

    void loadMessage();

    void loadLastMessage(MessageVO targetMessageVO);

    /**
     * 从传递进来的消息开始，加载更多消息
     * @param messageVO
     */
    void loadMoreMessage(MessageVO messageVO);

    /**
     * Unlike the MessageVO overload, this one takes a list position and returns raw Messages
     * through the DataCallback.
     */
    void loadMoreMessage(int anchorPosition, DataCallback<List<Message>> callback);

    /**
     * 选中或取消选中消息
     * @param messageVO
     */
    void selectedMessage(MessageVO messageVO,boolean selected);

    /**
     * 清空消息选择
     */
    void clearSelectedMessages();

    List<MessageVO> getSelectedMessages();

    /**
     * Loads count messages of the given FetchType from an anchor map and a source MsgCode,
     * delivering raw Messages to the callback; getSpecificRangeMessageFlag is the matching boolean
     * query.
     */
    void loadSpecificRangeMessage(FetchType fetchType, int count, Map<String, Object> anchorPoint, MsgCode fromCode, DataCallback<List<Message>> callback);

    boolean getSpecificRangeMessageFlag();

    /**
     * Each memory send comes in a MessageVO overload and a raw Message overload.
     */
    void sendOldMemoryMessage(MessageVO messageVO);

    void sendOldMemoryMessage(Message message);

    void sendMemoryMessage(MessageVO messageVO);

    void sendMemoryMessage(Message message);

    void notifyMessageDataChanged();

    void setMessageDataProvider(MessageDataProvider messageDataProvider);

    void setMessageVOConverter(IMessageVOConverter messageVOConverter);

    IMessageVOConverter getMessageVOConverter();

    Message getMergeMessage(MsgCode msgCode);

    void componentWillMount(MessageFlowContract.Props props, OpenContext openContext);

    void addOnListChangedCallback(OnListChangedCallback<List<MessageVO>> onListChangedCallback);

    /**
     * Sticky listeners take OnListChangedEvent, which gets one ListChangedEvent object per change
     * instead of OnListChangedCallback's separate range methods.
     */
    void addOnListChangedStickyCallback(OnListChangedEvent<MessageVO> onListChangedEvent);

    void onStart();

    void onDestroy();

    void clearData();

    boolean smartReloadMessage();

    void addEventListener(EventListener eventListener);

    <T> void addMessageHook(IDataProviderHook<T> dataProviderHook);

    <T> void removeMessageHook(IDataProviderHook<T> dataProviderHook);

    void setMessageLoadHook(IMessageLoadHook messageLoadHook);

    IMessageLoadHook getMessageLoadHook();
}
