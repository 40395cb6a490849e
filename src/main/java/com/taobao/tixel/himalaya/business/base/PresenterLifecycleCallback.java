/*
 * Listener told of each BasePresenter lifecycle step before that presenter's own hook runs.
 */
package com.taobao.tixel.himalaya.business.base;

public interface PresenterLifecycleCallback {
    void onCreate(BasePresenter presenter);

    void onEnterScope(BasePresenter presenter);

    void onExitScope(BasePresenter presenter);

    void onDestroy(BasePresenter presenter);
}
