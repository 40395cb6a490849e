/*
 * Turns plugin commands into calls on the edit screen's merge or cover-select callback.
 */
package com.taobao.taopai.container.plugin.callback;

import com.taobao.taopai.container.edit.EditContainerPresenter;
import com.taobao.taopai.container.plugin.PluginHandler;

import java.util.Map;

public class ActivityCallPlugin implements PluginHandler {
    private EditContainerPresenter.EditCallback callback;

    public ActivityCallPlugin(EditContainerPresenter.EditCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handle(Object object, Callback callback) {
        Map map = (Map) object;
        if (map.get("class").equals("activity_mearge")) {
            this.callback.onMerge();
        } else if (map.get("class").equals("activity_selectcover")) {
            this.callback.onCoverSelect();
        }
    }


    /**
     * The name EditorController uses to find this plugin.
     */
    @Override
    public String getPluginName() {
        return "plugin_video_callactivity";
    }
}
