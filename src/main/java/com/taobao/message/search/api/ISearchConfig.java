package com.taobao.message.search.api;

import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

/**
 * 搜索服务的配置接口
 */
public interface ISearchConfig {

    /**
     * Data source keys for setDataSourceList; list order sets priority.
     */
    static final String SOURCE_BC = "BC";//badge center
    static final String SOURCE_CC = "CC";//contact center, nick and portrait
    static final String SOURCE_IMBA = "IMBA";//contact center, group member

    /**
     * 设置每次搜索请求吧可用的数据源
     * 例如:"BC","IMBA","CC"
     * 		options数据源的优先级是由前到后。
     * 		"IMBA""CC"数据源不是一定要有，可以根据业务方的实际情况来添加
     * @param options 本地逻辑处理和显示的操作
     */
    public void setDataSourceList(List<String> options);

    /**
     *
     * @return 获取数据源优先级以及可用状态列表
     */
    public Map<String, String> getDataSourceMap();

    /**
     * 检查数据源是否可以，最终状态需要调用setStatus进行更改
     * @param option 需要检查可用状态的数据源
     * @return 返回true 此数据源可以使用
     */
    public boolean checkDataSourceStatus(String option);



    /**
     * 根据群成员的Id/nick/portrait获取角色TAG，例如群主、管理员等
     * @param groupId 群id
     * @param groupRoleId 群成员的Id/nick/portrait
     * @param extras 扩展参数
     * @return 角色TAG,例如:"群主"、"管理员"
     */
    public String getGroupTag(String groupId, String groupRoleId, Map<String, String> extras);

    /**
     * 根据联系人TAG。例如:"同事"/"家人"/"同学"等
     * @param targetId 联系人ID
     * @param targetBizType 联系人业务线ID的集合
     * @return 根据联系则人类别目前为了方便直接返回用于显示的字符串
     */
    public String getContactTag(String targetId, String targetBizType);

    /**
     * compose profile data to show, cue focus component
     * @param conversationFts search conversation data 对话级别的搜索结果
     * @param messageFtsList search message list of the conversation 各个分数据源请求搜索会话中的消息列表搜索结果
     * @param callback return the result after compose data
     */
    public void composeProfileData(ConversationViewMapFts conversationFts,
                                   List<MessageFts> messageFtsList, DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> callback);

    /**
     * compose profile data to show, cue focus component
     * @param searchDataMap search conversation data 对话级别的搜索结果
     * @param callback return the result after compose data
     */
    public void composeProfileListData(Map<ConversationViewMapFts, List<MessageFts>> searchDataMap, DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> callback);

    /**
     * compose group member data to show, cue focus component
     * @param conversationFts search conversation data 对话级别的搜索结果
     * @param messageFtsList search message list of the conversation 各个分数据源请求搜索会话中的消息列表搜索结果
     * @param callback return the result after compose data
     */
    public void composeGroupMemberData(ConversationViewMapFts conversationFts,
                                       List<MessageFts> messageFtsList, DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> callback);


    /**
     * compose group member data to show, cue focus component
     * @param searchDataMap search conversation data 对话级别的搜索结果
     * @param callback return the result after compose data
     */
    public void composeGroupMemberListData(Map<ConversationViewMapFts, List<MessageFts>> searchDataMap, DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> callback);
}
