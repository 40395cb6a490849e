/*
 * Plugin that, when run, asks the activity callback to merge; the input object and plugin callback
 * are ignored.
 */
package com.taobao.taopai.container.plugin.imp.editPlugin;

import com.taobao.taopai.business.image.edit.ImageMultipleEditActivityRefactor;
import com.taobao.taopai.container.plugin.IPlugin;

public class IEMergePlugin implements IPlugin {

    private ImageMultipleEditActivityRefactor.ActivityCallback mActivityCallback;

    public IEMergePlugin(ImageMultipleEditActivityRefactor.ActivityCallback activityCallback) {
        mActivityCallback = activityCallback;
    }

    @Override
    public String getName() {
        return "plugin_image_merge";
    }

    @Override
    public void excute(Object object, PluginCallback pluginCallback) {
        // With no callback given at construction, running the plugin does nothing.
        if(null != mActivityCallback){
            mActivityCallback.mearge();
        }
    }
}
