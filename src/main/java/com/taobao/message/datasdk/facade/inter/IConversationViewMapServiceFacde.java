package com.taobao.message.datasdk.facade.inter;

import com.taobao.message.datasdk.facade.model.ConversationViewMap;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;

import java.util.List;

/**
 * Description: 会话服务（静态扩展部分）
 */
public interface IConversationViewMapServiceFacde{

    /**
     * 刷新view map数据
     * @param conversations
     */
    void refreshViewMap(List<Conversation> conversations);

    /**
     * 刷新view map数据
     * @param groups
     */
    void refreshViewMapByGroup(List<Group> groups);

    /**
     * 刷新view map数据
     * @param profiles
     */
    void refreshViewMapByProfile(List<Profile> profiles);

    /**
     * 列出界面模型并填充
     * @param conversations
     * @param callback
     */
    void listConversationViewMap(List<Conversation> conversations, DataCallback<List<ConversationViewMap>> callback);

    /**
     * 列出界面模型
     * @param callback
     */
    void listConversationViewMap(DataCallback<List<ConversationViewMap>> callback);

    /**
     * 新增界面模型
     * @param conversationViewMaps
     */
    void addConversationViewMap(List<ConversationViewMap> conversationViewMaps);

    /**
     * 删除界面模型
     * @param ccodes
     */
    void deleteConversationViewMap(List<String> ccodes);

    /**
     * 更新界面模型
     * @param conversationViewMaps
     */
    void updateConversationViewMap(List<ConversationViewMap> conversationViewMaps);

}
