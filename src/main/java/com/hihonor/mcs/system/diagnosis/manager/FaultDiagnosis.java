/*
 * Lets callers subscribe listeners for power/thermal and stability events and later cancel them,
 * passing each request to the DiagKitManager set in getInstance. Each listener is wrapped in a
 * ShareMemoryCallbackWrapper that is cached per listener in a static weak map, so a repeated
 * subscribe and the matching unsubscribe hand the manager the same wrapper object. Both the
 * wrapper and the registration get a HandlerExecutor built from the caller's Handler, or from the
 * main-thread Handler when none is given. getInstance must run before any subscribe call, because
 * it sets both that fallback Handler and the manager.
 */
package com.hihonor.mcs.system.diagnosis.manager;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.hihonor.mcs.system.diagnosis.core.HandlerExecutor;
import com.hihonor.mcs.system.diagnosis.core.DiagKitManager;
import com.hihonor.mcs.system.diagnosis.core.ShareMemoryCallbackWrapper;
import com.hihonor.mcs.system.diagnosis.core.performance.PerformanceSource;
import com.hihonor.mcs.system.diagnosis.core.powerthermal.PowerThermal;
import com.hihonor.mcs.system.diagnosis.core.powerthermal.PowerThermalListener;
import com.hihonor.mcs.system.diagnosis.core.stability.Stability;
import com.hihonor.mcs.system.diagnosis.core.stability.StabilityPayloadListener;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * 故障诊断管理类
 *
 */
public class FaultDiagnosis {
    private static final String TAG = "FaultDiagnosis";

    /**
     * Fallback Handler for subscriptions made without one; rebuilt from the latest Context on
     * every getInstance call.
     */
    private static Handler mainThreadHandler;

    private static FaultDiagnosis faultDiagnosis;

    /**
     * Keys are held weakly, so an entry disappears once the listener itself is unreachable; the
     * value is also weak, so a cached wrapper can be cleared and is then recreated on the next
     * subscribe.
     */
    private static WeakHashMap<StabilityPayloadListener, WeakReference<ShareMemoryCallbackWrapper>>
        stabilityWrappers = new WeakHashMap<>();

    private static WeakHashMap<PerformanceSource, WeakReference<ShareMemoryCallbackWrapper>>
        performanceWrappers = new WeakHashMap<>();

    private static WeakHashMap<PowerThermalListener, WeakReference<ShareMemoryCallbackWrapper>>
        powerThermalWrappers = new WeakHashMap<>();

    /**
     * Replaced on every getInstance call, so all later requests go to the manager from the most
     * recent Context.
     */
    private DiagKitManager diagKitInterface = null;

    private FaultDiagnosis() {
    }

    /**
     * 单例模式初始化函数
     *
     * @return faultDiagnosis
     */
    public static FaultDiagnosis getInstance(Context context) {
        // Locking on the class makes creation and the field updates below atomic with respect to
        // other getInstance callers.
        synchronized (FaultDiagnosis.class) {
            if (FaultDiagnosis.faultDiagnosis == null) {
                FaultDiagnosis.faultDiagnosis = new FaultDiagnosis();
            }

            // Runs on every call, not only the first, so a later Context replaces the earlier
            // Handler and manager.
            FaultDiagnosis.mainThreadHandler = new Handler(context.getMainLooper());
            FaultDiagnosis.faultDiagnosis.diagKitInterface =
                DiagKitManager.getInstance(context);

            return FaultDiagnosis.faultDiagnosis;
        }
    }

    /**
     * Subscribe Power/Thermal event
     *
     * @param power Power
     * @param powerThermalCallback PowerThermalListener
     * @param handler Handler that contains a different thread
     */
    public void subscribePowerThermal(PowerThermal power,
            PowerThermalListener powerThermalCallback, Handler handler) {
        Objects.requireNonNull(powerThermalCallback, "powerThermalCallback must not be null.");
        // A null handler means the executor posts to the main thread.
        if (handler == null) {
            handler = mainThreadHandler;
        }
        final HandlerExecutor executor = new HandlerExecutor(handler);

        ShareMemoryCallbackWrapper wrapper = null;
        // Look-up and insert share one lock, so two threads subscribing the same listener end up
        // with one wrapper rather than two.
        synchronized (powerThermalWrappers) {
            WeakReference<ShareMemoryCallbackWrapper> ref =
                powerThermalWrappers.get(powerThermalCallback);
            if (ref != null) {
                wrapper = ref.get();
            }
            // Covers both a first subscribe and an entry whose wrapper was already reclaimed.
            if (wrapper == null) {
                wrapper = new ShareMemoryCallbackWrapper(powerThermalCallback);
                powerThermalWrappers.put(
                    powerThermalCallback, new WeakReference<>(wrapper));
            }
        }
        // On a repeat subscribe the same wrapper is reused and its executor is replaced, so the
        // Handler from the latest call is the one in effect.
        wrapper.setExecutor(executor);
        diagKitInterface.registerPowerThermal(power,
            wrapper, executor);
    }

    /**
     * Subscribe Stability event
     *
     * @param stability Stability
     * @param stabilityCallback StabilityPayloadListener
     * @param handler Handler that contains a different thread
     */
    public void subscribeStability(Stability stability,
            StabilityPayloadListener stabilityCallback, Handler handler) {
        Objects.requireNonNull(stabilityCallback, "stabilityCallback must not be null.");
        if (handler == null) {
            handler = mainThreadHandler;
        }
        final HandlerExecutor executor = new HandlerExecutor(handler);

        ShareMemoryCallbackWrapper wrapper = null;
        synchronized (stabilityWrappers) {
            WeakReference<ShareMemoryCallbackWrapper> ref = stabilityWrappers.get(stabilityCallback);
            if (ref != null) {
                wrapper = ref.get();
            }
            if (wrapper == null) {
                wrapper = new ShareMemoryCallbackWrapper(stabilityCallback);
                stabilityWrappers.put(stabilityCallback, new WeakReference<>(wrapper));
            }
        }
        wrapper.setExecutor(executor);
        diagKitInterface.registerStability(stability,
            wrapper, executor);
    }

    /**
     * Cancel the subscription of the powerThermal event
     *
     * @param powerThermalCallback PowerThermalListener
     */
    public void unSubscribePowerThermal(PowerThermalListener powerThermalCallback) {
        // Unlike subscribe, nothing is created here; an unknown or reclaimed listener only
        // produces a warning.
        Objects.requireNonNull(powerThermalCallback, "powerThermalCallback must not be null.");
        ShareMemoryCallbackWrapper wrapper = null;
        synchronized (powerThermalWrappers) {
            WeakReference<ShareMemoryCallbackWrapper> ref =
                powerThermalWrappers.get(powerThermalCallback);
            if (ref != null) {
                wrapper = ref.get();
            }
        }

        // Reached when the listener was never subscribed or its wrapper was reclaimed; the manager
        // is not called.
        if (wrapper == null) {
            Log.w(TAG, "Unrecognized powerThermal listener " + powerThermalCallback);
            return;
        }

        // The map entry stays in place, so subscribing the same listener again reuses this wrapper
        // if it is still reachable.
        diagKitInterface.unregisterPowerThermal(wrapper);
    }

    /**
     * Cancel the subscription of the stability event
     *
     * @param stabilityCallback StabilityPayloadListener
     */
    public void unSubscribeStability(StabilityPayloadListener stabilityCallback) {
        Objects.requireNonNull(stabilityCallback, "stabilityCallback must not be null.");
        ShareMemoryCallbackWrapper wrapper = null;
        synchronized (stabilityWrappers) {
            WeakReference<ShareMemoryCallbackWrapper> ref =
                stabilityWrappers.get(stabilityCallback);
            if (ref != null) {
                wrapper = ref.get();
            }
        }

        // Same path as the power/thermal case: no cached wrapper means a warning and no call to
        // the manager.
        if (wrapper == null) {
            Log.w(TAG, "Unrecognized stability listener " + stabilityCallback);
            return;
        }

        diagKitInterface.unregisterStability(wrapper);
    }
}
