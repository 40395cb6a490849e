package com.taobao.message.ui.biz.redpackage;

import com.taobao.message.ui.biz.redpackage.precompile.RedpackageExportCRegister;

public class RedpackageModule {

    /**
     * Set module implements to the service interfaces.
     */
    public static void injectDependencies() {
        RedpackageExportCRegister.register();
    }
}
