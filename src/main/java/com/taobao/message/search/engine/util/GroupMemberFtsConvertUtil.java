/*
 * Maps SDK group-member search results one-to-one into GroupMemberFts records. It copies the
 * member's target id and type, names, avatar, group id and ext map, and converts its highlight
 * ranges through SearchKeyHighLightUtil.
 */
package com.taobao.message.search.engine.util;

import com.taobao.message.search.engine.module.GroupMemberFts;
import com.taobao.messagesdkwrapper.messagesdk.group.model.SearchGroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.SearchResultItem;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberFtsConvertUtil {

    public static List<GroupMemberFts> convertGroupMemberFtsList(List<SearchResultItem<SearchGroupMember>> searchResultItemList){
        // Both a null list and an empty list return null, whereas the group converter returns an
        // empty list for empty input.
        if (searchResultItemList == null || searchResultItemList.size() == 0){
            return  null;
        }

        List<GroupMemberFts> result = new ArrayList<>();
        for ( SearchResultItem<SearchGroupMember> searchGroupMemberSearchResultItem: searchResultItemList){
            result.add(convertGroupMemberFts(searchGroupMemberSearchResultItem));
        }

        return result;
    }

    /**
     * Each item needs non-null data and a non-null target, since both are dereferenced, and
     * getHighLightText() must be non-null for convertHeightMap.
     */
    public static GroupMemberFts convertGroupMemberFts(SearchResultItem<SearchGroupMember> searchGroupMemberSearchResultItem){
        GroupMemberFts groupMemberFts = new GroupMemberFts();
        groupMemberFts.setTargetId(searchGroupMemberSearchResultItem.getData().getTarget().getTargetId());
        groupMemberFts.setNick(searchGroupMemberSearchResultItem.getData().getNick());
        groupMemberFts.setDisplayName(searchGroupMemberSearchResultItem.getData().getDisplayName());
        groupMemberFts.setTargetTpe(searchGroupMemberSearchResultItem.getData().getTarget().getTargetType());
        groupMemberFts.setAvatarURL(searchGroupMemberSearchResultItem.getData().getAvatarURL());
        groupMemberFts.setGroupId(searchGroupMemberSearchResultItem.getData().getGroupId());
        groupMemberFts.setExtMap(searchGroupMemberSearchResultItem.getData().getExt());
        groupMemberFts.setHighLightMap(SearchKeyHighLightUtil.convertHeightMap(searchGroupMemberSearchResultItem.getHighLightText()));
        return groupMemberFts;
    }

}
