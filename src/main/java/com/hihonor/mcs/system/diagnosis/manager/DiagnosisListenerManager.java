/*
 * Maps app-side power-thermal and stability listeners to ShareMemoryCallbackWrapper objects and
 * registers or unregisters those wrappers with DiagKitManager. Each register call takes the given
 * Handler, or the main-thread one, and wraps it in a HandlerExecutor. It then reuses or creates
 * the wrapper for that listener and passes wrapper and executor to the client. Unregister looks
 * the wrapper up again and hands it to the client. getInstance must run first, since it sets the
 * client and main handler that the other methods use.
 */
package com.hihonor.mcs.system.diagnosis.manager;

import android.content.Context;
import android.os.Handler;

import com.hihonor.mcs.system.diagnosis.core.DiagKitManager;
import com.hihonor.mcs.system.diagnosis.core.HandlerExecutor;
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
 * DiagnosisListenerManager management callback class
 *
 */
public class DiagnosisListenerManager {
    private static DiagnosisListenerManager sInstance;

    /**
     * Static and replaced on every getInstance call, so it follows the main looper of the last
     * Context passed in.
     */
    private static Handler mMainHandler;

    /**
     * Listener keys are weak and wrappers are held through WeakReference, so an entry resolves
     * only while both the listener and its wrapper are strongly held elsewhere. Once either is
     * collected, register builds a new wrapper and unregister finds none.
     */
    private static WeakHashMap<StabilityPayloadListener, WeakReference<ShareMemoryCallbackWrapper>> mStabilityWrappers =
            new WeakHashMap<>();

    private static WeakHashMap<PerformanceSource, WeakReference<ShareMemoryCallbackWrapper>> mPerformanceWrappers =
            new WeakHashMap<>();

    private static WeakHashMap<PowerThermalListener, WeakReference<ShareMemoryCallbackWrapper>>
            mPowerThermalWrappers = new WeakHashMap<>();

    private DiagKitManager mClient = null;

    private DiagnosisListenerManager() {}

    /**
     * Creates the singleton once but refreshes mMainHandler and mClient on every call, all under
     * the class lock.
     */
    public static DiagnosisListenerManager getInstance(Context context) {
        synchronized (DiagnosisListenerManager.class) {
            if (sInstance == null) {
                sInstance = new DiagnosisListenerManager();
            }
            mMainHandler = new Handler(context.getMainLooper());
            sInstance.mClient = DiagKitManager.getInstance(context);
            return sInstance;
        }
    }

    public void registerPowerThermalCallback(
            PowerThermal powerThermal,
            PowerThermalListener powerThermalCallback,
            Handler handler) {
        Objects.requireNonNull(powerThermalCallback, "powerThermalCallback must not be null.");
        // A null handler falls back to the main-thread handler, so callbacks then run on the main
        // thread.
        Handler kitHandler = handler == null ? mMainHandler : handler;
        HandlerExecutor exec = new HandlerExecutor(kitHandler);

        ShareMemoryCallbackWrapper cb = null;
        // Lookup and insert share one lock, so concurrent registrations of the same listener get
        // one live wrapper.
        synchronized (mPowerThermalWrappers) {
            WeakReference<ShareMemoryCallbackWrapper> ref = mPowerThermalWrappers.get(powerThermalCallback);
            cb = (ref != null) ? ref.get() : null;
            if (cb == null) {
                cb = new ShareMemoryCallbackWrapper(powerThermalCallback);
                mPowerThermalWrappers.put(powerThermalCallback, new WeakReference<>(cb));
            }
        }
        // Re-registering a known listener reuses its wrapper and replaces its executor, so later
        // callbacks move to the new handler.
        cb.setExecutor(exec);
        mClient.registerPowerThermal(powerThermal, cb, exec);
    }

    public void unregisterPowerThermalCallback(PowerThermalListener powerThermalCallback) {
        Objects.requireNonNull(powerThermalCallback, "powerThermalCallback must not be null.");
        ShareMemoryCallbackWrapper cb = null;
        synchronized (mPowerThermalWrappers) {
            WeakReference<ShareMemoryCallbackWrapper> ref = mPowerThermalWrappers.get(powerThermalCallback);
            cb = (ref != null) ? ref.get() : null;
        }
        // An unknown listener, or one whose wrapper has been collected, returns here without
        // reaching the client.
        if (cb == null) {
            String logStr = "Unrecognized powerThermal listener " + powerThermalCallback;
            return;
        }
        mClient.unregisterPowerThermal(cb);
    }

    /**
     * Same flow as the power-thermal registration, but it uses the stability wrapper map and the
     * client's stability calls.
     */
    public void registerStabilityCallback(
            Stability stability,
            StabilityPayloadListener stabilityCallback,
            Handler handler) {
        Objects.requireNonNull(stabilityCallback, "stabilityCallback must not be null.");
        Handler kitHandler = handler == null ? mMainHandler : handler;
        HandlerExecutor exec = new HandlerExecutor(kitHandler);

        ShareMemoryCallbackWrapper cb = null;
        synchronized (mStabilityWrappers) {
            WeakReference<ShareMemoryCallbackWrapper> ref = mStabilityWrappers.get(stabilityCallback);
            cb = (ref != null) ? ref.get() : null;
            if (cb == null) {
                cb = new ShareMemoryCallbackWrapper(stabilityCallback);
                mStabilityWrappers.put(stabilityCallback, new WeakReference<>(cb));
            }
        }

        cb.setExecutor(exec);
        mClient.registerStability(stability, cb, exec);
    }

    public void unregisterStabilityCallback(StabilityPayloadListener stabilityCallback) {
        Objects.requireNonNull(stabilityCallback, "stabilityCallback must not be null.");
        ShareMemoryCallbackWrapper cb = null;
        synchronized (mStabilityWrappers) {
            WeakReference<ShareMemoryCallbackWrapper> ref = mStabilityWrappers.get(stabilityCallback);
            cb = (ref != null) ? ref.get() : null;
        }
        // Returns without calling the client when no live wrapper exists for this listener.
        if (cb == null) {
            String logStr = "Unrecognized stability listener " + stabilityCallback;
            return;
        }
        mClient.unregisterStability(cb);
    }
}
