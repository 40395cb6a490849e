package com.taobao.message.uibiz.chat;

import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.uibiz.chat.associateinput.service.IAssociationInputService;

/**
 * Business component service that a chat box registers per identity and data source and forwards
 * events to.
 */
public interface MPChatBizComponentService {
    /**
     * init business componment
     * @param chatBox
     */
    public void initBizComponents(AbsComponentGroup chatBox);

    /**
     * Builds the business component set for the given source type.
     */
    public void assembleBizComponents(String sourceType);
    /**
     * handle bubble event of root
     * @param event
     */
    void handleEvent(BubbleEvent event);

    /**
     * receive notify event
     * @param event
     */
    void onReceiveNotifyEvent(NotifyEvent event);
    /**
     * get IAssociationInputService
     * @return service
     */
    IAssociationInputService getAssociationInputService();
}
