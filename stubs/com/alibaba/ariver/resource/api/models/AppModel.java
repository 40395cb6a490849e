// Stand-in for the mini program kernel's AppModel (com.alibaba.ariver.resource.api.models.AppModel): the
// description of a mini program package (app id, version, info, extended infos, container and permission parts).
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

public class AppModel {
    private String appId;
    private String appVersion;
    private AppInfoModel appInfoModel;
    private JSONObject extendInfos;
    private ContainerModel containerInfo;
    private JSONObject permissionModel;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public AppInfoModel getAppInfoModel() {
        return appInfoModel;
    }

    public void setAppInfoModel(AppInfoModel appInfoModel) {
        this.appInfoModel = appInfoModel;
    }

    public JSONObject getExtendInfos() {
        return extendInfos;
    }

    public void setExtendInfos(JSONObject extendInfos) {
        this.extendInfos = extendInfos;
    }

    public ContainerModel getContainerInfo() {
        return containerInfo;
    }

    public void setContainerInfo(ContainerModel containerInfo) {
        this.containerInfo = containerInfo;
    }

    public JSONObject getPermissionModel() {
        return permissionModel;
    }

    public void setPermissionModel(JSONObject permissionModel) {
        this.permissionModel = permissionModel;
    }
}
