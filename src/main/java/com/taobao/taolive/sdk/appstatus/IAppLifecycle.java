package com.taobao.taolive.sdk.appstatus;

/**
 * What AppLifecycleMgr tells its delegate: the application was created, the first activity was
 * created or started, the last one stopped or was destroyed.
 */
public interface IAppLifecycle {

    void onApplicationCreate();

    void onActivityTaskCreate();

    void onActivityTaskStart();

    void onActivityTaskStop();

    void onActivityTaskDestroy();
}
