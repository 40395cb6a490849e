package com.taobao.message.launcher.provider;

import java.util.List;

/**
 * Supplies per-identifier init channels and decides whether UI init runs for a conversation type.
 */
public interface ICustomerInitProvider {
    /**
     * get init channelList
     * @param identifier
     * @return
     */
    List<String> getInitChannelList(String identifier);

    /**
     * get all conv channel
     * @return
     */
    List<String> getCustomerListAllConversationChannel();

    /**
     * 聊天外domain启动时是否进行UI初始化
     * @param cvsType
     * @return true if UI init
     */
    boolean isInitUI(String cvsType);

}
