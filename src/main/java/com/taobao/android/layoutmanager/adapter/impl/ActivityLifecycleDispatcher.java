/*
 * Relays activity start and stop events from the application to a list of registered listeners. It
 * stays registered for lifecycle callbacks, on the Application obtained by casting s.a, only while
 * listeners are present. The adder registers when the list is empty before adding, and the remover
 * unregisters once the list is empty after removing, so registration follows the listener count.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks, com.taobao.tao.flexbox.layoutmanager.adapter.c.a_2 {
    /**
     * Created lazily by the first add and stays null until then; the add method keeps duplicates
     * out.
     */
    private List<com.taobao.tao.flexbox.layoutmanager.adapter.c.a_2.a_3> listeners;

    @Override
    public void onActivityStarted(Activity activity) {
        // Calls a() on each listener in registration order for any activity start, whichever
        // activity it is.
        for (com.taobao.tao.flexbox.layoutmanager.adapter.c.a_2.a_3 listener : listeners) {
            listener.a();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Same walk as the start handler, but calls b() on each listener.
        for (com.taobao.tao.flexbox.layoutmanager.adapter.c.a_2.a_3 listener : listeners) {
            listener.b();
        }
    }

    @Override
    public void a(com.taobao.tao.flexbox.layoutmanager.core.s appContext) {
        com.taobao.android.layoutmanager.a.c_2.a(appContext.i());
        com.taobao.tao.flexbox.layoutmanager.video.c_2.a().d();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Override
    public void a(com.taobao.tao.flexbox.layoutmanager.adapter.c.a_2.a_3 listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // callbacks are unregistered whenever the list runs empty, so register again for the first listener
        if (listeners.isEmpty()) {
            ((Application) com.taobao.tao.flexbox.layoutmanager.core.s.a).registerActivityLifecycleCallbacks(this);
        }

        // The contains check keeps a listener from being notified twice, though registration above
        // still runs first whenever the list is empty.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void b(com.taobao.tao.flexbox.layoutmanager.adapter.c.a_2.a_3 listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }

        // This also runs when remove found nothing, so removing from an empty or never-used
        // dispatcher still unregisters.
        if (listeners == null || listeners.isEmpty()) {
            ((Application) com.taobao.tao.flexbox.layoutmanager.core.s.a).unregisterActivityLifecycleCallbacks(this);
        }
    }
}
