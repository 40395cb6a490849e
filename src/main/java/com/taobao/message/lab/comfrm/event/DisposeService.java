package com.taobao.message.lab.comfrm.event;

import com.taobao.message.lab.comfrm.inner2.Disposable;

/**
 * A page service of the config-driven page (asked of its ServiceProvider): what is added here is
 * disposed when the page goes.
 */
public interface DisposeService {
    void addDisposable(Disposable disposable);
}
