/*
 * Finds the hosting FragmentActivity for a TNode action so native modules can reach fragments,
 * results and finishing.
 */
package com.taobao.umipublish.tnode.module;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;

public class ModuleUtil {

    /**
     * Returns null unless the context, its engine and the engine's Context are all present and
     * that Context is a FragmentActivity.
     */
    public static FragmentActivity getFragmentActivityByContext(TNodeActionService.TNodeModuleActionContext context) {
        FragmentActivity activity = null;
        if (context != null && context.engine != null) {
            Context ctx = context.engine.getContext();
            if (ctx instanceof FragmentActivity) {
                activity = (FragmentActivity) ctx;
            }
        }
        return activity;
    }
}
