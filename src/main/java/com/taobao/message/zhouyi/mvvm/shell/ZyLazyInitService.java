package com.taobao.message.zhouyi.mvvm.shell;

/** A service whose setup (doLazyInit) runs once, the first time lazyInit is called. */
public abstract class ZyLazyInitService implements IZyService {
    private boolean inited;

    public abstract void doLazyInit();

    @Override
    public synchronized void lazyInit() {
        if (inited) {
            return;
        }
        inited = true;
        doLazyInit();
    }
}
