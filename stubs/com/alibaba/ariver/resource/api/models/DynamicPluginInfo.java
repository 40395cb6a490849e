// Stand-in for the mini program kernel's DynamicPluginInfo (com.alibaba.ariver.resource.api.models.DynamicPluginInfo):
// the plugins a mini program loads at run time.
package com.alibaba.ariver.resource.api.models;

import java.util.ArrayList;
import java.util.List;

public class DynamicPluginInfo {
    private final List<PluginModel> pluginModels = new ArrayList<>();

    public List<PluginModel> getPluginModels() {
        return pluginModels;
    }
}
