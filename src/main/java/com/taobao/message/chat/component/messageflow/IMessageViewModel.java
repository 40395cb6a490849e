/*
 * Model side that the message list view calls. It receives the full MessageVO list, is linked to
 * the presenter that handles view events, and is asked to mark one message read remotely.
 */
package com.taobao.message.chat.component.messageflow;

import com.taobao.message.chat.component.messageflow.base.BaseModel;
import com.taobao.message.chat.component.messageflow.data.MessageVO;

import java.util.List;

/**
 * 提供给View调用的
 */
public interface IMessageViewModel extends BaseModel {
    void setMessageVOList(List<MessageVO> list);

    /**
     * set presenter
     */
    void setViewEventHandler(IMessageViewPresenter handler);

    void markReadRemote(MessageVO message);
}
