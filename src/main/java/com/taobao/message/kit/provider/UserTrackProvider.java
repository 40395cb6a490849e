package com.taobao.message.kit.provider;

import android.app.Activity;

import java.util.Map;

/**
 * User tracking (page enter/leave, control clicks) of the message pages.
 */
public interface UserTrackProvider {
    void enterPage(Activity activity, String pageName);

    void leavePage(Activity activity);

    void ctrlClick(String pageName, String controlName);

    void ctrlClick(String pageName, String controlName, Map<String, String> map);
}
