/*
 * Fallback backend used when no vendor or chip backend is chosen. submit and cancel only log and
 * return code -10 with an empty message, and works() is false.
 */
package com.taobao.android.hresource.interactors;

import android.util.Log;

class EmptyResourceInteractor implements ResourceInteractor {

    @Override
    public ErrorCodeMsg submit(int sceneId, String sceneDetail, String packName, String pageName, Object... args) {

        Log.d("EmptyResource", "submit stub! ");
        return new ErrorCodeMsg(-10, "");
    }

    @Override
    public ErrorCodeMsg cancel(int sceneId, Object... args) {
        Log.d("EmptyResource", "cancel stub! ");
        return new ErrorCodeMsg(-10, "");
    }

    @Override
    public String getName() {
        return "EmptyResourceInteractor";
    }

    @Override
    public boolean works() {
        return false;
    }
}
