package com.taobao.taopai.business.bizrouter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

/**
 * The router of a taopai flow, as grap.WorkflowController implements it: plain opens when the
 * scene has no workflow, workflow steps (the *WithTag and hasRoute methods) when it has one.
 */
public interface TaopaiRouter {
    boolean isKilled();

    void release();

    void handleIntent(Intent intent);

    void attach(Activity activity);

    boolean isIdle();

    String buildUrl(@NonNull Activity host, String scene);

    void open(String to, Bundle param);

    void openWithTag(String to, Bundle args, String tag);

    void openForResults(String to, Bundle param, int[] flags);

    void startFragment(Fragment fragment, String to, Bundle args, int requestCode);

    void startFragmentWithTag(Fragment fragment, String to, Bundle args, int requestCode, String tag);

    void openForResult(String to, Bundle param, int request);

    void openForResultWithTag(String to, Bundle args, int requestCode, String tag);

    boolean hasRoute(Bundle bundle);

    void updateIntent(Intent intent);

    boolean hasRouteWithTag(Bundle bundle, String tag);

    boolean isReady();

    ActivityResultHandler getResultHandler();

    boolean isEntrance(Activity activity);
}
