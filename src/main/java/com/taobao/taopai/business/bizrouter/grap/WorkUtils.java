/*
 * Holds a helper for the graph router: isActivityMatchName checks whether a route URL resolves to
 * the class of a given activity.
 */
package com.taobao.taopai.business.bizrouter.grap;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

public class WorkUtils {
    public static final String WORKFLOW_DSL_DIR_NAME = "dsl";
    public static final String WORKFLOW_DSL_PREFIX = "workflow_graph";

    /**
     * 判断url解析到的activity是否就是当前activity
     */
    public static boolean isActivityMatchName(String classStr, Activity activity) {
        // The URL becomes an ACTION_VIEW intent limited to the app's own package; a URL no
        // activity handles gives false, and otherwise the resolved activity name is compared with
        // the activity's fully qualified class name.
        Uri uri = Uri.parse(classStr);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(activity.getPackageName());
        intent.setData(uri);
        ResolveInfo resolveInfo = activity.getApplicationContext().getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo==null)
            return false;
        return activity.getClass().getName().equals(resolveInfo.activityInfo.name);
    }

}
