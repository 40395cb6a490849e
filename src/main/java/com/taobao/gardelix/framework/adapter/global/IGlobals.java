/*
 * Supplies the Android Application object, which GlobalControls uses for navigation.
 */
package com.taobao.gardelix.framework.adapter.global;

import android.app.Application;

public interface IGlobals {
    Application getApplication();
}
