package com.taobao.live4anchor.push.message.docking;

import com.taobao.tao.msgcenter.friend.FriendMember;

/**
 * A contact row of the member list. Selected marks an existing group member (shown checked, not
 * pickable); highlighted marks a pick made on this screen.
 */
public class FriendMemberDataObject {

    private FriendMember member;
    private String searchName;
    private String searchNickName;
    private boolean selected;
    private boolean highlighted;

    public FriendMember getMember() {
        return member;
    }

    public void setMember(FriendMember member) {
        this.member = member;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public void setSearchNickName(String searchNickName) {
        this.searchNickName = searchNickName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}
