// Stand-in for the mini program kernel's host environment service (com.alibaba.ariver.kernel.common.service.RVEnvironmentService).
package com.alibaba.ariver.kernel.common.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.lang.ref.WeakReference;

public interface RVEnvironmentService extends Proxiable {
    Application getApplicationContext();

    Resources getResources();

    WeakReference<Activity> getTopActivity();

    String getAppLanguage();

    /** The resources of the named bundle; the host app is one bundle, so this is getResources(). */
    default Resources getResources(String bundleName) {
        return getResources();
    }

    /** The client platform name of an app's origin; the host that knows no other naming keeps the origin. */
    default String convertPlatform(String origin) {
        return origin;
    }

    /** The host's own client platform name, null when the host names none. */
    default String defaultPlatform() {
        return null;
    }
}
