/*
 * Exposes SplitCompatManager's static checks for installed splits and compat support as instance
 * methods, passing the arguments through unchanged.
 */
package com.alibaba.android.split.core.splitinstall;

import android.content.Context;

import com.alibaba.android.split.core.splitcompat.SplitCompatManager;

public class SplitCompatFacade {
    public boolean isSplitInstalled(Context context, String... splitNames) {
        return SplitCompatManager.isSplitInstalled(context, splitNames);
    }

    public boolean isCompatSupported() {
        return SplitCompatManager.isCompatSupported();
    }
}
