package com.taobao.tao.flexbox.layoutmanager.adapter.c;

/** Log adapter of the layout manager: a to e are info, verbose, debug, warn and error. */
public interface i {
    void a(String module, String msg);

    void b(String module, String msg);

    void c(String module, String msg);

    void d(String module, String msg);

    void e(String module, String msg);
}
