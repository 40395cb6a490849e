package com.alibaba.triver.extensions;

import com.alibaba.ariver.app.api.Page;

/**
 * The running mini program's lifecycle as the container reports it.
 */
public class AppLifecycleExtension {

    /**
     * The page on top of the running mini program. The kernel's page lifecycle reports it, and no
     * mini program kernel runs in this build, so there is none.
     */
    public static Page getCurrentPage() {
        return null;
    }
}
