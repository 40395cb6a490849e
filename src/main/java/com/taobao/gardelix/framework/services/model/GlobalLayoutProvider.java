/*
 * Supplies a ViewGroup through a single getter as the global layout.
 */
package com.taobao.gardelix.framework.services.model;

import android.view.ViewGroup;

public interface GlobalLayoutProvider {
    ViewGroup getGlobalLayout();
}
