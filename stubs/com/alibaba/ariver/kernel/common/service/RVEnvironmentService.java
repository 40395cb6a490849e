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
}
