/*
 * Routing controller contract for a chain of pages. It holds TaopaiParams read from an intent and
 * navigates onward by URL or scene, with bundles, request codes and fragments. It can pop every
 * page with a result and reports entrance activities and its own destroyed state.
 * TPControllerInstance creates the TPControllerGraph implementation, calls initParams once with
 * the entry intent, and calls update on every lookup.
 */
package com.taobao.taopai.business.bizrouter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taobao.taopai.business.common.model.TaopaiParams;

public interface ITPControllerAdapter {
    boolean hasScene();

    void initParams(Intent intent);

    TaopaiParams getParams();

    void updateParams(TaopaiParams params);

    /**
     * Called by TPControllerInstance with the caller's activity on every getInstance, including
     * the first.
     */
    void update(Activity activity);

    void popAll(Intent intent);

    ActivityResultHandler getControllerCallback();

    void nextTo(String url, Bundle bundle);

    void nextTo(String url, Bundle bundle, String scene);

    boolean next(Bundle bundle);

    boolean next(Bundle bundle, String scene);

    boolean next(Bundle bundle, String scene, int requestCode, Fragment fragment);

    void nextTo(String url, Bundle bundle, int requestCode);

    void nextTo(String url, Bundle bundle, int requestCode, String scene);

    void nextTo(String url, Bundle bundle, int[] requestCode);

    void nextTo(Fragment fragment, String url, Bundle bundle, int requestCode);


    void nextTo(Fragment fragment, String tpScene, Bundle bundle, int requestCode, String current_leave_shooting);

    String getEntranceInternal(Activity activity, String ctrlId);

    boolean isEntranceActivity(Activity activity);

    boolean isGrapStructure();

    void destroySelf();

    boolean isDestroyed();
}
