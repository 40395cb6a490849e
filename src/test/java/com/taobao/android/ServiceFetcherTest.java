package com.taobao.android;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The adapter layer finds its services by class name; with no implementation present it answers null. */
public class ServiceFetcherTest {

    @Test
    public void missingImplementationsGiveNull() {
        assertNull(AliConfigServiceFetcher.getConfigService());
        assertNull(AliNavServiceFetcher.getNavService());
        assertNull(NavServiceLocator.getNavService());
        assertNull(MonitorLocator.getMonitor());
    }
}
