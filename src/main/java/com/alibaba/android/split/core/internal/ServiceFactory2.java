package com.alibaba.android.split.core.internal;

/**
 * Marks the factory handed to the split-install service connector; the default one is
 * splitinstall.DefaultServiceFactory.
 */
public interface ServiceFactory2 {
}
