package com.taobao.message.lab.comfrm.inner2;

/** A part of a page that holds something (a listener, a view) to let go when the page goes. */
public interface Disposable {
    void dispose();
}
