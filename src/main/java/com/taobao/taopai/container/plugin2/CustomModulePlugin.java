/*
 * Routes module commands to the attached RecordHub: SHOWCUSTOMMODULE shows the named module with
 * its optional bundle, CLOSECUSTOMMODULE dispatches the module name as an action, and other
 * actions are ignored. attach must have run first so that recorder is set, and the callback is
 * never called.
 */
package com.taobao.taopai.container.plugin2;

import android.os.Bundle;

import java.util.Map;

public class CustomModulePlugin extends BasePlugin {
    @Override
    public void handle(Object data, Callback callback) {
        Map<String, Object> param = (Map<String, Object>) data;
        String action = (String) param.get(ACTION);
        String moduleName = (String) param.get(MODULE_NAME);
        Bundle moduleBundle = (Bundle) param.get(MODULE_BUNDLE);
        if (action.equals(SHOWCUSTOMMODULE)) {
            recorder.showRecordModule(moduleName, moduleBundle);
        } else if (action.equals(CLOSECUSTOMMODULE)) {
            recorder.dispatchAction(moduleName);
        }
    }

    @Override
    public String getPluginName() {
        return PLUGIN_MODULE;
    }
}
