/*
 * Model behind BizMessageView that reports incoming messages as read. markReadRemote sends a read
 * mark through the IMessageService found for the stored identifier and source, then tells the
 * presenter about the message. setDataSource and setIdentifier must be called before the first
 * mark, because a service that is found is cached and never looked up again.
 */
package com.taobao.message.chat.component.messageflow;

import com.taobao.message.chat.component.messageflow.base.BaseModel;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.List;

public class BizMessageViewModel implements IMessageViewModel, BaseModel {
    private IMessageService mMessageService;
    protected IMessageViewPresenter presenter;
    private String source;

    private String identifier;

    private List<MessageVO> messageVOList;

    @Override
    public void markReadRemote(MessageVO messageVO) {
        Message message = (Message) messageVO.originMessage;
        // Only messages with a left head, self state 0 and an ext markRead of 1 are reported. The
        // view object's read status is set before the service call, even if no service is found.
        if (messageVO.headType == MessageVO.HEAD_TYPE_LEFT && message.getSelfState() == 0) {
            //需要上报
            //修改消息状态为已上报
            if (needMarkRead(message)) {
                messageVO.readStatus = MessageVO.READ_STATUS_READ;
                List<Message> list = new ArrayList<>(1);
                list.add(message);
                if (mMessageService == null) {
                    // Looked up lazily and cached; a null result is retried on the next call.
                    mMessageService = GlobalContainer.getInstance().get(IMessageService.class, identifier, source);
                }
                if (mMessageService != null) {
                    mMessageService.setMessageRead(list, null, null);
                }
            }
        }
        // The markToRead event is dispatched for every message passed in, reported or not,
        // whenever the presenter is a BaseReactPresenter.
        if (presenter instanceof BaseReactPresenter) {
            BubbleEvent event = new BubbleEvent("event.component.msgflow.markToRead");
            event.object = message;
            ((BaseReactPresenter) presenter).dispatch(event);
        }
    }

    @Override
    public void setViewEventHandler(IMessageViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setMessageVOList(List<MessageVO> messages) {
        messageVOList = messages;
    }

    @Override
    public void setDataSource(String source) {
        this.source = source;
    }

    @Override
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }


    private boolean needMarkRead(Message message) {
        // Reports only when the ext's markRead value reads as the integer 1.
        return 1 == ValueUtil.getInteger(message.getExt(), "markRead");
    }
}
