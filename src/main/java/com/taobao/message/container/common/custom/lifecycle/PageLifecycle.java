package com.taobao.message.container.common.custom.lifecycle;

/**
 * Events a page dispatches; PageLifecycleDispatchFragment sends each from the matching fragment
 * callback.
 */
public enum PageLifecycle {
    /**
     * page fragment创建
     */
    PAGE_CREATE,
    /**
     * view创建完成
     */
    PAGE_READY,
    /**
     * 页面销毁
     */
    PAGE_DESTORY,

    /**
     * on start
     */
    PAGE_START,

    /**
     * on stop
     */
    PAGE_STOP,

    /**
     * on resume
     */
    PAGE_RESUME,

    /**
     * on pause
     */
    PAGE_PAUSE,

    /**
     * on activity created
     */
    PAGE_ACTIVITY_CREATED,

    /**
     * 保存写入bundle
     */
    PAGE_SAVE_INSTANCE_STATE,
}
