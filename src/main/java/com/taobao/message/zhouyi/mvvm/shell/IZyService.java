package com.taobao.message.zhouyi.mvvm.shell;

import android.content.Context;

/** A zhouyi service (bind, image, net) with its lifecycle; ZyServiceManager builds them. */
public interface IZyService {

    void init(Context context);

    /** Runs the service's setup once, on first use. */
    void lazyInit();

    void resume();

    void stop();

    void destory();
}
