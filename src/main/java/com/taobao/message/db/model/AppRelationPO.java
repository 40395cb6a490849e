package com.taobao.message.db.model;

/**
 * The stored switch of an app for the account: one row per app (appId) and group type, with its
 * status.
 */
public class AppRelationPO {

    private Long id;
    private String appId;
    private String groupType;
    private int status;

    public AppRelationPO() {
    }

    public AppRelationPO(Long id, String appId, String groupType, int status) {
        this.id = id;
        this.appId = appId;
        this.groupType = groupType;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
