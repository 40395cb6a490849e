package com.taobao.message.groupchat.model;

/**
 * Who joins which group and how, as the join-by-QR-code request carries it (sent as JSON in the
 * request's groupUserDTO).
 */
public class GroupUserDTO {

    private String accountId;
    private String groupEntityId;
    private String checkInType;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getGroupEntityId() {
        return groupEntityId;
    }

    public void setGroupEntityId(String groupEntityId) {
        this.groupEntityId = groupEntityId;
    }

    public String getCheckInType() {
        return checkInType;
    }

    public void setCheckInType(String checkInType) {
        this.checkInType = checkInType;
    }
}
