package com.taobao.message.groupbiz;

import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;

import java.util.List;
import java.util.Map;

/**
 * Fetches group members and profiles, then merges in relation data such as remark names.
 */
public interface MemberMerge {

    /**
     * 1.根据tartget type获取群所有成员的merge信息，拉取群成员
     * @param targetAndBizType
     * @param extInfo
     * @param localSync
     * @param dataCallback
     */
    void getGroupAllMembersMergeName(TargetAndBizType targetAndBizType, Map<String,Object> extInfo, FetchStrategy localSync, DataCallback<List<GroupMember>> dataCallback);

    /**
     * 2.根据targetList获取群部分成员的merge信息
     * @param targetList
     * @param extInfo
     * @param localSync
     * @param dataCallback
     */
    void getGroupMemberByTargetListMergeName(TargetAndBizType getTargetAndBizType,List<Target> targetList, Map<String,Object> extInfo, FetchStrategy localSync, DataCallback<List<GroupMember>> dataCallback);



    /**
     * 3.根据targetMap获取群部分成员的merge信息
     * @param targetMap 按照targetType分类targetId
     * @param extInfo
     * @param fetchStrategy
     * @param dataCallback
     */
    void getGroupMemberByTargetMapMergeName(Map<TargetAndBizType,List<Target>> targetMap, Map<String,Object> extInfo, FetchStrategy fetchStrategy, DataCallback<List<GroupMember>> dataCallback);

    /**
     * 4.获取群成员列表
     * @param targetMap
     * @param extInfo
     * @param localSync
     * @param dataCallback
     */
    void getGroupMemberMergeName(Map<TargetAndBizType,List<Target>> targetMap, Map<String,Object> extInfo, FetchStrategy localSync, DataCallback<List<GroupMember>> dataCallback);

    /**
     * 5.给定被merge数据，获取merge后数据
     * @param srcProfileList
     * @param targetProfileList
     * @param relationList
     * @return
     */
    List<GroupMember> mergeGroupMemberData(List<GroupMember> srcProfileList, List<Profile> targetProfileList, List<Relation> relationList);

    /**
     * 5.根据identifer和useId获取群成员昵称信息
     * @param identifer
     * @param userId
     * @return
     */
    String getMergeName(final String identifer, final String userId);

    /**
     * 6.根据targetList获取群成员的merge信息
     * @param targetList
     * @param extInfo
     * @param localSync
     * @param dataCallback
     */
    void getMemberByTargetListMergeName(List<Target> targetList, Map<String, Object> extInfo, FetchStrategy localSync, DataCallback<List<Profile>> dataCallback);
}
