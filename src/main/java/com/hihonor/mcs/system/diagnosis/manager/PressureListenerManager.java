/*
 * Registers app PressureCallback objects with DiagKitManager through BinderCallbackWrapper
 * instances, one wrapper per callback, kept in a weak map. Registration takes the given Handler or
 * the main-thread one, gives the wrapper a HandlerExecutor, and passes wrapper and executor to the
 * client. Unregistration finds the same wrapper and passes it to unregisterPressure. getInstance
 * must be called first, since it sets the client and main handler.
 */
package com.hihonor.mcs.system.diagnosis.manager;

import android.content.Context;
import android.os.Handler;

import com.hihonor.mcs.system.diagnosis.core.BinderCallbackWrapper;
import com.hihonor.mcs.system.diagnosis.core.DiagKitManager;
import com.hihonor.mcs.system.diagnosis.core.HandlerExecutor;
import com.hihonor.mcs.system.diagnosis.core.pressure.PressureCallback;
import com.hihonor.mcs.system.diagnosis.core.pressure.Resource;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * PressureListenerManager management callback class
 */
public class PressureListenerManager {
    private static PressureListenerManager sInstance;

    private static Handler mMainHandler;

    /**
     * Weak keys and weakly held wrappers: once the callback or its wrapper is no longer strongly
     * reachable, the entry stops resolving and unregister does nothing.
     */
    private static WeakHashMap<PressureCallback, WeakReference<BinderCallbackWrapper>> mPressureWrappers =
            new WeakHashMap<>();

    private DiagKitManager mClient = null;

    private PressureListenerManager() {}

    public static PressureListenerManager getInstance(Context context) {
        synchronized (PressureListenerManager.class) {
            if (sInstance == null) {
                sInstance = new PressureListenerManager();
            }
            // Refreshed on every call, so the fallback handler uses the main looper of the latest
            // Context.
            mMainHandler = new Handler(context.getMainLooper());
            sInstance.mClient = DiagKitManager.getInstance(context);
            return sInstance;
        }
    }

    public void registerPressureCallback(
            Resource resource, PressureCallback pressureCallback, Handler handler) {
        Objects.requireNonNull(pressureCallback, "pressureCallback must not be null.");
        Handler kitHandler = handler == null ? mMainHandler : handler;
        HandlerExecutor exec = new HandlerExecutor(kitHandler);

        BinderCallbackWrapper cb = null;
        // Lookup and creation share one lock, so concurrent registrations of one callback end up
        // with a single live wrapper.
        synchronized (mPressureWrappers) {
            WeakReference<BinderCallbackWrapper> ref = mPressureWrappers.get(pressureCallback);
            cb = (ref != null) ? ref.get() : null;
            if (cb == null) {
                cb = new BinderCallbackWrapper(pressureCallback);
                mPressureWrappers.put(pressureCallback, new WeakReference<>(cb));
            }
        }

        // The executor is set before registering, so the wrapper can dispatch as soon as the
        // client delivers. A reused wrapper switches to the new handler.
        cb.setExecutor(exec);
        mClient.registerPressure(resource, cb, exec);
    }

    public void unregisterPressureCallback(PressureCallback pressureCallback) {
        Objects.requireNonNull(pressureCallback, "pressureCallback must not be null.");
        BinderCallbackWrapper cb = null;
        synchronized (mPressureWrappers) {
            WeakReference<BinderCallbackWrapper> ref = mPressureWrappers.get(pressureCallback);
            cb = (ref != null) ? ref.get() : null;
        }
        // Unknown callbacks return here without calling the client.
        if (cb == null) {
            String logStr = "Unrecognized pressure listener " + pressureCallback;
            return;
        }
        mClient.unregisterPressure(cb);
    }
}
