/*
 * Supplies the Android Application object through a single getter.
 */
package com.taobao.gardelix.framework.services.network;

import android.app.Application;

public interface ApplicationProvider {
    Application getApplication();
}
