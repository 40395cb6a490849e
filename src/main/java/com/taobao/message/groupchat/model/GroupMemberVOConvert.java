/*
 * Copies SDK group members field by field into GroupMemberVO, either one at a time or as a list.
 */
package com.taobao.message.groupchat.model;

import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK group member -> GroupMemberVO.
 */
public class GroupMemberVOConvert {

    /**
     * Returns null for a null member; otherwise it copies each getter's result into a new VO.
     */
    public static GroupMemberVO modelToVO(GroupMember member) {
        if (member == null) {
            return null;
        }
        GroupMemberVO vo = new GroupMemberVO();
        vo.targetId = member.getTargetId();
        vo.nickName = member.getNickName();
        vo.displayName = member.getDisplayName();
        vo.avatarURL = member.getAvatarURL();
        vo.groupRole = member.getGroupRole();
        vo.extInfo = member.getExtInfo();
        vo.group = member.getGroup();
        // Passes null as the default value for the "amp_tag" lookup in the member's ext info.
        vo.ampTag = ValueUtil.getString(member.getExtInfo(), "amp_tag", null);
        return vo;
    }

    /**
     * Always returns a non-null list. Null input gives an empty list, and null entries are skipped
     * because modelToVO returns null for them, so [m1, null, m2] gives two VOs.
     */
    public static List<GroupMemberVO> modelListToVOList(List<GroupMember> members) {
        List<GroupMemberVO> list = new ArrayList<>();
        if (members != null) {
            for (GroupMember member : members) {
                GroupMemberVO vo = modelToVO(member);
                if (vo != null) {
                    list.add(vo);
                }
            }
        }
        return list;
    }
}
