/*
 * Lets callers subscribe a PressureCallback for a Resource and cancel it, passing each request to
 * the DiagKitManager set in getInstance. Each callback is wrapped in a BinderCallbackWrapper
 * cached per callback in a static weak map, so subscribe and unsubscribe give the manager the same
 * wrapper object. The wrapper and the registration get a HandlerExecutor over the caller's
 * Handler, or over the main-thread Handler when the caller passes null, which is why getInstance
 * must run first.
 */
package com.hihonor.mcs.system.diagnosis.manager;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.hihonor.mcs.system.diagnosis.core.BinderCallbackWrapper;
import com.hihonor.mcs.system.diagnosis.core.HandlerExecutor;
import com.hihonor.mcs.system.diagnosis.core.DiagKitManager;
import com.hihonor.mcs.system.diagnosis.core.pressure.PressureCallback;
import com.hihonor.mcs.system.diagnosis.core.pressure.Resource;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * 压力事件诊断管理类
 *
 */
public class PressureDiagnosis {
    private static final String TAG = "PressureDiagnosis";

    private static Handler mainThreadHandler;

    private static PressureDiagnosis pressureDiagnosis;

    /**
     * Both the callback key and the wrapper value are weak; once either is reclaimed, the next
     * subscribe builds a new wrapper.
     */
    private static WeakHashMap<PressureCallback, WeakReference<BinderCallbackWrapper>>
        pressureWrappers = new WeakHashMap<>();

    private DiagKitManager diagKitInterface = null;

    private PressureDiagnosis() {
    }

    /**
     * 单例模式初始化函数
     *
     * @return pressureDiagnosis
     */
    public static PressureDiagnosis getInstance(Context context) {
        synchronized (PressureDiagnosis.class) {
            if (PressureDiagnosis.pressureDiagnosis == null) {
                PressureDiagnosis.pressureDiagnosis = new PressureDiagnosis();
            }

            // Reassigned on every call, so the latest Context decides the fallback Handler and the
            // manager.
            PressureDiagnosis.mainThreadHandler = new Handler(context.getMainLooper());
            PressureDiagnosis.pressureDiagnosis.diagKitInterface =
                DiagKitManager.getInstance(context);

            return PressureDiagnosis.pressureDiagnosis;
        }
    }

    /**
     * Subscribe Pressure event
     *
     * @param pressure Pressure
     * @param pressureCallback PressureCallback
     * @param handler Handler that contains a different thread
     */
    public void subscribePressure(Resource pressure,
                                  PressureCallback pressureCallback, Handler handler) {
        Objects.requireNonNull(pressureCallback, "pressureCallback must not be null.");
        // A null handler selects the main thread for the executor.
        if (handler == null) {
            handler = mainThreadHandler;
        }
        final HandlerExecutor executor = new HandlerExecutor(handler);

        BinderCallbackWrapper wrapper = null;
        // One lock around look-up and insert keeps concurrent subscribes of the same callback on a
        // single wrapper.
        synchronized (pressureWrappers) {
            WeakReference<BinderCallbackWrapper> ref = pressureWrappers.get(pressureCallback);
            if (ref != null) {
                wrapper = ref.get();
            }
            if (wrapper == null) {
                wrapper = new BinderCallbackWrapper(pressureCallback);
                pressureWrappers.put(pressureCallback, new WeakReference<>(wrapper));
            }
        }
        // A repeat subscribe keeps the wrapper but swaps its executor, so the most recent Handler
        // wins.
        wrapper.setExecutor(executor);
        diagKitInterface.registerPressure(pressure,
            wrapper, executor);
    }

    /**
     * Cancel the subscription of the pressure event
     *
     * @param pressureCallback PressureCallback
     */
    public void unSubscribePressure(PressureCallback pressureCallback) {
        Objects.requireNonNull(pressureCallback, "pressureCallback must not be null.");
        BinderCallbackWrapper wrapper = null;
        synchronized (pressureWrappers) {
            WeakReference<BinderCallbackWrapper> ref = pressureWrappers.get(pressureCallback);
            if (ref != null) {
                wrapper = ref.get();
            }
        }

        // Never subscribed, or the wrapper was reclaimed: only a warning is logged and the manager
        // is not asked to unregister.
        if (wrapper == null) {
            Log.w(TAG, "Unrecognized pressure listener " + pressureCallback);
            return;
        }

        // The cache entry is left in place, so a later subscribe of the same callback can reuse
        // this wrapper.
        diagKitInterface.unregisterPressure(wrapper);
    }
}
