/*
 * Sends log calls to TLog under the fixed tag "TNode", mapping a(), b(), c(), d() and e() to info,
 * verbose, debug, warning and error in that order; the module name is passed through as TLog's
 * module argument.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import com.taobao.tao.log.TLog;

public class TNodeLogger implements com.taobao.tao.flexbox.layoutmanager.adapter.c.i {
    private final String tag = "TNode";

    public TNodeLogger() {
    }

    @Override
    public void a(String module, String msg) {
        TLog.logi(tag, module, msg);
    }

    @Override
    public void b(String module, String msg) {
        TLog.logv(tag, module, msg);
    }

    @Override
    public void c(String module, String msg) {
        TLog.logd(tag, module, msg);
    }

    @Override
    public void d(String module, String msg) {
        TLog.logw(tag, module, msg);
    }

    @Override
    public void e(String module, String msg) {
        TLog.loge(tag, module, msg);
    }
}
