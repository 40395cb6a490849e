package com.taobao.message.datasdk.ext.relation.apprelation;

/**
 * Whether the account takes messages from one app (a mini program or service account): the app
 * id, the relation group it belongs to and its status (0 refused, 1 accepted).
 */
public class AppRelation {

    private String appId;
    private String groupType;
    private int status;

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
