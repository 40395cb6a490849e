// Stand-in for the mini program kernel's ContainerModel (com.alibaba.ariver.resource.api.models.ContainerModel):
// the container settings of an AppModel, kept as JSON.
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

public class ContainerModel {
    private JSONObject launchParams;

    public JSONObject getLaunchParams() {
        return launchParams;
    }

    public void setLaunchParams(JSONObject launchParams) {
        this.launchParams = launchParams;
    }
}
