package com.taobao.message.zhouyi.databinding;

/** The host's lifecycle, passed on to a view model. */
public interface ILifecycle {

    void onViewCreated();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestory();
}
