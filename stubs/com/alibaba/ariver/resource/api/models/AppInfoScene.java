// Stand-in for the mini program kernel's AppInfoScene (com.alibaba.ariver.resource.api.models.AppInfoScene):
// the scene an app version is opened in, read from the start param "nbsn" (DEBUG, TRIAL, REVIEW in any
// letter case, as ErrorViewBuilder reads it); anything else is the online version.
package com.alibaba.ariver.resource.api.models;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.utils.BundleUtils;

public enum AppInfoScene {
    ONLINE, DEBUG, TRIAL, REVIEW;

    public static AppInfoScene extractScene(Bundle startParams) {
        String nbsn = BundleUtils.getString(startParams, "nbsn");
        if (nbsn != null) {
            for (AppInfoScene scene : values()) {
                if (scene.name().equalsIgnoreCase(nbsn)) {
                    return scene;
                }
            }
        }
        return ONLINE;
    }
}
