// Stand-in for the mini program kernel's PluginModel (com.alibaba.ariver.resource.api.models.PluginModel):
// the description of a mini program plugin package.
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

public class PluginModel {
    private String version;
    private String developerVersion;

    private String appId;
    private String appKey;
    private String packageUrl;
    private JSONObject permission;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public JSONObject getPermission() {
        return permission;
    }

    public void setPermission(JSONObject permission) {
        this.permission = permission;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeveloperVersion() {
        return developerVersion;
    }

    public void setDeveloperVersion(String developerVersion) {
        this.developerVersion = developerVersion;
    }
}
