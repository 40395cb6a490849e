package com.taobao.message.chat.component.messageflow.dp;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

/**
 * Creates, preloads and recycles MessageDataProviders per conversation.
 */
public interface IMessageDpProvider {

    /**
     * init the DP
     * */
    public void init();

    /**
     * count the performance or dp call hit rate
     * */
    public void countDpRate(Conversation conversation,String type);

    /**
     * 获取实时MessageDataProvider
     * */
    public MessageDataProvider getMessageDataProvider(Conversation conversation);

    /**
     * 进入前预加载
     * targetId||bizType
     * */
    public void preloadMessage(String targetId, String bizType, MessageDataProvider dataProvider);

    /**
     * 清除所有上下文
     * */
    public void clearAllDp();

    /**
     * 回收DP
     * */
    public void recycleMessageDataProvider(MessageDataProvider dataProvider);

    /**
     * check the downGrade config
     * @return
     */
    public boolean isDowngrade();

}
