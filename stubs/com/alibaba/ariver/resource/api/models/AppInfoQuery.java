// Stand-in for the mini program kernel's AppInfoQuery (com.alibaba.ariver.resource.api.models.AppInfoQuery):
// which app's info to look up (by app id).
package com.alibaba.ariver.resource.api.models;

public class AppInfoQuery {
    private final String appId;

    private AppInfoQuery(String appId) {
        this.appId = appId;
    }

    public static AppInfoQuery make(String appId) {
        return new AppInfoQuery(appId);
    }

    public String getAppId() {
        return appId;
    }
}
