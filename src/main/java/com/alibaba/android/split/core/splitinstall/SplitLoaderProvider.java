/*
 * Supplies the current SplitLoader; the registry reads null as no loader.
 */
package com.alibaba.android.split.core.splitinstall;

public interface SplitLoaderProvider {
    SplitLoader get();
}
