/*
 * Forwards isOldSelected to the adapter returned by GardeLixAdapters.getOldAdapter on each call.
 */
package com.taobao.gardelix.aliliveframework.utils;

import com.gardelix.adapter.GardeLixAdapters;

public class VersionControlUtils {
    public static boolean isOldSelected() {
        return GardeLixAdapters.getOldAdapter().isOldSelected();
    }
}
