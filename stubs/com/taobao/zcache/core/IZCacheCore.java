// Stand-in for the resource cache's native engine contract (com.taobao.zcache.core.IZCacheCore):
// the calls its web plugins make. No native engine is loaded in this build.
package com.taobao.zcache.core;

import java.util.List;

public interface IZCacheCore {
    /** Asks the engine to fetch the packages of these apps ahead of use. */
    void prefetch(List<String> appNames);

    /** Runs a developer command; the answer comes through the callback. */
    void invokeDev(String api, String params, DevCallback callback);

    interface DevCallback {
        void finish(boolean isOk, String info);
    }
}
