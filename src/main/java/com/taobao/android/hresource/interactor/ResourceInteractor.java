/*
 * Contract shared by the dispatcher and each vendor interactor: submit and cancel a scene, give a
 * name for analytics, and report whether the backend can be used.
 */
package com.taobao.android.hresource.interactor;

public interface ResourceInteractor {
    InteractResult submit(int sceneId, String detail, String pkgName, String page, Object... args);

    InteractResult cancel(int sceneId, Object... args);

    String getName();

    boolean isAvailable();
}
