/*
 * Links two string keys to the search bar component class and the Weex search layer class in the
 * shared ClassPool singleton. preload asks the pool to preload each key against the application
 * from Env, and register stores each key-to-class pair with put.
 */
package com.taobao.message.x.search.precompile;

import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.kit.util.Env;
import com.taobao.message.x.search.component.ComponentSearchBar;
import com.taobao.message.x.search.component.WeexSearchLayer;

public class SearchExportCRegister {

    public static void preload() {
        ClassPool.instance().preload(
                Env.getApplication(),
                "component.message.search.bar"
        );
        ClassPool.instance().preload(
                Env.getApplication(),
                "layer.message.search.weex"
        );
    }

    /**
     * The same two key strings appear in preload and in SearchExportCService.getClassByName, so
     * renaming a key in one place alone leaves the others out of step.
     */
    public static void register() {
        ClassPool.instance().put(
                "component.message.search.bar",
                ComponentSearchBar.class
        );
        ClassPool.instance().put(
                "layer.message.search.weex",
                WeexSearchLayer.class);
    }
}
