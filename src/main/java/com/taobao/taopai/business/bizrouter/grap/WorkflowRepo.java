/*
 * Stores parsed workflows keyed by id, filled by WorkflowParser through the protected map and
 * looked up by scene name.
 */
package com.taobao.taopai.business.bizrouter.grap;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class WorkflowRepo {
    public static String WorkFlow_LocalVideoSelectAndCut="videoLocalSelectCut";
    protected Map<String, Workflow> workflowMap;

    public WorkflowRepo() {
        workflowMap=new HashMap<>(32);//扩容因子默认0.75
    }

    @Nullable
    public Workflow getWorkflow(String scene) {
        // Null for a null or empty scene and for a scene with no entry.
        if (TextUtils.isEmpty(scene))
            return null;
        if (workflowMap.containsKey(scene))
            return workflowMap.get(scene);
        return null;
    }
}
