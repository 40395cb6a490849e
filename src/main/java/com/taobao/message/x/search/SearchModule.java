/*
 * Hands registration of this module's search components to SearchExportCRegister.register.
 */
package com.taobao.message.x.search;

import com.taobao.message.x.search.precompile.SearchExportCRegister;

/**
 *
 * description: Module类，负责注册该模块所管理的组件
 */
public class SearchModule {

    public static void injectDependencies() {
        SearchExportCRegister.register();
    }
}
