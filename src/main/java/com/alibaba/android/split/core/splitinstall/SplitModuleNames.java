/*
 * Defines a source of the set of installed module names.
 */
package com.alibaba.android.split.core.splitinstall;

import java.util.Set;

public interface SplitModuleNames {
    Set<String> getInstalledModuleNames();
}
