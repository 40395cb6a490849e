package com.taobao.message.legacy.category;

import com.taobao.message.legacy.MessageLegacyExportCRegister;

/**
 * Calling injectDependencies registers the legacy message exports; the class holds no state.
 */
public class LegacyModule {
    public static void injectDependencies() {
        MessageLegacyExportCRegister.register();
    }
}
