/*
 * Gives framework code a ViewGroup supplied by the host as its global layout.
 */
package com.taobao.gardelix.framework.adapter.utils;

import android.view.ViewGroup;

public interface IGetGlobalLayout {
    ViewGroup getGlobalLayout();
}
