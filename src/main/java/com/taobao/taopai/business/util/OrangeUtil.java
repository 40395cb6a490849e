package com.taobao.taopai.business.util;

import android.content.Context;

import com.taobao.orange.OrangeConfig;

/**
 * Switches of the taopai pages read from the remote config (group "taopai"). The keys are the
 * project's own: no file of the tree names them.
 */
public class OrangeUtil {
    private static final String GROUP = "taopai";

    /**
     * Whether the pages of a business scene go on through the workflow's next scene instead of
     * handing their result back: the scenes listed (comma separated) under "new_workflow_scenes".
     */
    public static boolean useNewWorkflow(String bizScene, Context context) {
        String scenes = OrangeConfig.getInstance().getConfig(GROUP, "new_workflow_scenes", "");
        for (String scene : scenes.split(",")) {
            if (!scene.isEmpty() && scene.trim().equals(bizScene)) {
                return true;
            }
        }
        return false;
    }
}
