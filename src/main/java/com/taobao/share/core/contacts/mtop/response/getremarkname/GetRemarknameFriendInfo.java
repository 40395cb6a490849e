package com.taobao.share.core.contacts.mtop.response.getremarkname;

/** The name a friend saved for the user. */
public class GetRemarknameFriendInfo {
    private String remarkName;

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }
}
