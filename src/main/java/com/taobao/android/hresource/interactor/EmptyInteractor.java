/*
 * Fallback interactor for devices with no matching vendor interactor. Every call returns UNABLE
 * with an empty message and isAvailable is false, so the dispatcher always has an interactor to
 * call.
 */
package com.taobao.android.hresource.interactor;

class EmptyInteractor implements ResourceInteractor{
    @Override
    public InteractResult submit(int sceneId, String detail, String pkgName, String page, Object... args) {
        return new InteractResult(InteractResult.UNABLE, "");
    }

    @Override
    public InteractResult cancel(int sceneId, Object... args) {
        return new InteractResult(InteractResult.UNABLE, "");
    }

    @Override
    public String getName() {
        return "EmptyResourceInteractor";
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
