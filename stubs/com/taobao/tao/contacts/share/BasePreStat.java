// Stand-in for the share SDK's add-friend state (com.taobao.tao.contacts.share, a renamed class):
// the friend being added, the open dialog, and the activity the SDK tracks to show it on. Nothing
// here tracks an activity, so there is none and the add-friend dialog is not shown.
package com.taobao.tao.contacts.share;

import android.app.Activity;
import android.app.Dialog;

import java.lang.ref.WeakReference;

public class BasePreStat {
    private static final BasePreStat INSTANCE = new BasePreStat();

    private String userId;
    private String userNick;
    private String realName;
    private boolean uploadName;
    private Dialog dialog;
    private WeakReference<Activity> activityRef;

    public static BasePreStat getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public boolean isUploadName() {
        return uploadName;
    }

    public void setUploadName(boolean uploadName) {
        this.uploadName = uploadName;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    /** Forgets the friend and the dialog (the dialog's dismissal calls it). */
    public void clear() {
        userId = null;
        userNick = null;
        realName = null;
        uploadName = false;
        dialog = null;
    }
}
