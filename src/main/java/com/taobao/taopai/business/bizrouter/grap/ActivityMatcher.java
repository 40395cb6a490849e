/*
 * Checks whether a URL string resolves to the given activity's own class. It does this by asking
 * the package manager for the activity that handles a view intent for that URL inside the
 * activity's package.
 */
package com.taobao.taopai.business.bizrouter.grap;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

public class ActivityMatcher {
    public static final String WORKFLOW_DSL_PREFIX = "workflow_graph";
    public static final String WORKFLOW_DSL_DIR_NAME = "dsl";

    /**
     * 通过scheme验证Activity是否对应
     */
    public static boolean matchesActivity(String expected, Activity actual) {
        Uri data = Uri.parse(expected);
        Intent appLink = new Intent(Intent.ACTION_VIEW, data);
        appLink.setPackage(actual.getPackageName());
        appLink.setData(data);
        ResolveInfo appLinkInfo = actual.getApplicationContext()
                .getPackageManager()
                .resolveActivity(appLink, 0);
        // No activity in this package handles the URL, so the activity cannot match.
        if (appLinkInfo == null) {
            return false;
        }
        // Compares full class names, so a subclass or another activity handling the same URL does
        // not match.
        return actual.getClass().getName().equals(appLinkInfo.activityInfo.name);
    }

}
