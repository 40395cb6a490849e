package com.taobao.message.uikit.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Activity helpers of the message pages. */
public class ActivityUtil {

    /** How many activities the task of the given activity holds (1 when it can't be told). */
    public static int getActivityNumInCurTask(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 1;
        }
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks != null) {
            for (ActivityManager.AppTask task : tasks) {
                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                if (info != null && info.id == activity.getTaskId()) {
                    return info.numActivities;
                }
            }
        }
        return 1;
    }
}
