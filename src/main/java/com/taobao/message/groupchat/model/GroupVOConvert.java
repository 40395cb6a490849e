/*
 * Copies an SDK group's fields one by one into a new GroupVO.
 */
package com.taobao.message.groupchat.model;

import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;

/**
 * SDK group -> GroupVO.
 */
public class GroupVOConvert {

    /**
     * Null in gives null out, and a field added to GroupVO stays unset until a matching line is
     * added here.
     */
    public static GroupVO modelToVO(Group group) {
        if (group == null) {
            return null;
        }
        GroupVO vo = new GroupVO();
        vo.targetId = group.getTargetId();
        vo.bizType = group.getBizType();
        vo.groupType = group.getGroupType();
        vo.displayName = group.getDisplayName();
        vo.avatarURL = group.getAvatarURL();
        vo.owner = group.getOwner();
        vo.content = group.getContent();
        vo.members = group.getMembers();
        vo.linkGroups = group.getLinkGroups();
        vo.extInfo = group.getExtInfo();
        return vo;
    }
}
