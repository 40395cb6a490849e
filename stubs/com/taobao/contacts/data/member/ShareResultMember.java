// Stand-in for the contacts kit's com.taobao.contacts.data.member.ShareResultMember: one recipient in the share
// service's answer (sent by push, or to be sent by SMS).
package com.taobao.contacts.data.member;

public class ShareResultMember {
    private String name;
    private String phone;
    private String userId;
    private String userNick;
    private String type;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNick() {
        return userNick;
    }

    /** The friend type; "2" and "4" are conversations reached by code rather than by user id. */
    public String getType() {
        return type;
    }
}
