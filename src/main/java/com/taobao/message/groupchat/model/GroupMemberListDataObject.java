package com.taobao.message.groupchat.model;

import com.taobao.message.chat.component.forward.SearchBaseDataObject;

/**
 * A member row of the group member list: the member, whether it is checked (locked) or selected in
 * edit mode, and whether its add-friend button shows. The member's nickname is its search name.
 * Two rows are equal when they hold the same member id, so a rebuilt row removes the listed one.
 */
public class GroupMemberListDataObject extends SearchBaseDataObject {

    private GroupMemberVO groupUserInfo;
    private boolean checked;
    private boolean selected;
    private boolean showAddFriendBtn;

    public GroupMemberVO getGroupUserInfo() {
        return groupUserInfo;
    }

    public void setGroupUserInfo(GroupMemberVO groupUserInfo) {
        this.groupUserInfo = groupUserInfo;
        setSearchName(groupUserInfo == null ? null : groupUserInfo.nickName);
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowAddFriendBtn() {
        return showAddFriendBtn;
    }

    public void setShowAddFriendBtn(boolean showAddFriendBtn) {
        this.showAddFriendBtn = showAddFriendBtn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GroupMemberListDataObject)) {
            return false;
        }
        GroupMemberVO other = ((GroupMemberListDataObject) o).groupUserInfo;
        return groupUserInfo != null && other != null && groupUserInfo.targetId != null
                && groupUserInfo.targetId.equals(other.targetId);
    }

    @Override
    public int hashCode() {
        return groupUserInfo == null || groupUserInfo.targetId == null ? 0 : groupUserInfo.targetId.hashCode();
    }
}
