/*
 * Keeps one client connection to a remote diagnosis service and forwards callback registrations
 * for four event families (stability, performance, power/thermal and pressure) to it. Each
 * register call first records the payload and its kinds in that family's map, then either starts
 * the bind or, if already connected, registers at once. When the service connects, the inner
 * connection class sends every recorded entry again, so registrations made before binding or
 * before a reconnect still reach the service. One monitor object guards the service reference and
 * all four maps. Power usage queries block for up to three seconds for an asynchronous reply, and
 * only run against a service at least as new as the client.
 */
package com.hihonor.mcs.system.diagnosis.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.util.Log;

import com.hihonor.mcs.system.diagnosis.core.performance.Performance;
import com.hihonor.mcs.system.diagnosis.core.powerthermal.PowerThermal;
import com.hihonor.mcs.system.diagnosis.core.pressure.Resource;
import com.hihonor.mcs.system.diagnosis.core.resource.PowerUsageCallbackWrapper;
import com.hihonor.mcs.system.diagnosis.core.resource.PowerUsageStats;
import com.hihonor.mcs.system.diagnosis.core.stability.Stability;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Diagnosis sdk Manager
 *
 */
public class DiagKitManager {
    /**
     * The constant instance
     */
    private static DiagKitManager instance;
    /**
     * Guards against issuing more than one bind request. Nothing in this class clears it, so each
     * instance asks to bind at most once, even after a disconnect.
     */
    private final AtomicBoolean bindRequested = new AtomicBoolean();
    /**
     * The class DiagKitServiceConnection.
     */
    public class DiagKitServiceConnection implements ServiceConnection {

        /**
         * The constructor of DiagKitServiceConnection
         */
        private DiagKitServiceConnection() {
        }

        /**
         * When it is connected service
         *
         * @param name Component
         * @param service IBinder
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Takes the same monitor as the register and unregister methods, so the maps cannot
            // change while they are being replayed.
            synchronized (DiagKitManager.getLock(DiagKitManager.this)) {
                try {
                    DiagKitManager.setService(DiagKitManager.this, IDiagKitInterface.Stub.asInterface(service));
                    // With a null binder, asInterface yields null. The method then stops and the
                    // manager stays unconnected.
                    if (DiagKitManager.getService(DiagKitManager.this) == null) {
                        return;
                    }
                    // Sends every payload recorded in the four maps to the newly connected
                    // service, covering registrations made before the bind finished. The replay
                    // happens before the version is read, so restores run even if the version call
                    // later fails.
                    DiagKitManager.triggerRestoreStability(DiagKitManager.this);
                    DiagKitManager.triggerRestorePerformance(DiagKitManager.this);
                    DiagKitManager.triggerRestorePowerThermal(DiagKitManager.this);
                    DiagKitManager.triggerRestorePressure(DiagKitManager.this);
                    StringBuilder version = StringBuilderUtil.newBuilderWith("service version is ")
                            .append(DiagKitManager.getService(
                                            DiagKitManager.this)
                                    .getServiceVersion());
                    // Stores the service's reported version. isEligibleVersion compares against it
                    // later, and until this line runs, that check returns false.
                    DiagKitManager.setServiceVersion(DiagKitManager.this,
                            DiagKitManager.getService(DiagKitManager.this).getServiceVersion());
                    StringBuilder versionInfo = StringBuilderUtil
                            .newBuilderWith("client versionName:")
                            .append("1.0.0.304").append(", versionCode:")
                            .append("100304");
                    // Reports the client's version string to the service.
                    DiagKitManager.getService(DiagKitManager.this).pushAarVersionToService(
                        "1.0.0.304");
                } catch (RemoteException | RuntimeException exp) {
                    // A remote or runtime failure is only logged. If the failure comes after the
                    // service reference was set, the reference stays set, even if the version was
                    // never recorded.
                    Log.e("DiagKitInterface",
                            "onServiceConnected exception:" + exp.getMessage());
                    return;
                }
            }
        }

        /**
         * When it is disconnected service
         *
         * @param name Component
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes later register calls take the bind path and makes
            // unregister calls skip the remote step.
            synchronized (DiagKitManager.getLock(DiagKitManager.this)) {
                DiagKitManager.setService(DiagKitManager.this, null);
            }
        }
    }
    /**
     * A null value means not connected. It is written only by setService, from the connection
     * callbacks, while syncLock is held.
     */
    private IDiagKitInterface service = null;
    private DiagKitServiceConnection serviceConnection;
    /**
     * Each map is keyed by callback payload, so registering the same payload twice replaces its
     * kinds instead of adding a second entry. Entries remain until unregistered and are replayed
     * on every connect.
     */
    private Map<ICallbackPayload, Stability> stabilityPayloads = new ArrayMap();
    private Map<ICallbackPayload, Performance> performancePayloads =
            new ArrayMap<ICallbackPayload, Performance>();
    private Map<ICallbackPayload, PowerThermal> powerThermalPayloads =
            new ArrayMap<ICallbackPayload, PowerThermal>();
    private Map<IPressureCallbackPayload, Resource> pressurePayloads =
            new ArrayMap<IPressureCallbackPayload, Resource>();
    /**
     * Monitor shared by all register and unregister methods, queryPowerUsage and the connection
     * callbacks. It is exposed to the inner class through getLock.
     */
    private Object syncLock = new Object();
    private String serviceVersion = null;
    private Context context = null;
    /**
     * These three are replaced by every queryPowerUsage call. They hold only the state of the most
     * recent query.
     */
    private PowerUsageCallbackWrapper powerUsageCallback;
    private Lock lock;
    private Condition condition;

    /**
     * The quick get() skips the common case without a CAS. compareAndSet then ensures that only
     * one of several racing callers actually binds.
     */
    private void bindService(Executor handlerExecutor) {
        if (bindRequested.get()) {
            return;
        }
        if (bindRequested.compareAndSet(false, true)) {
            StringBuilderUtil.newBuilderWith("bindservice diagkit pid:")
                    .append(android.os.Process.myPid()).toString();
            Intent intent = new Intent();
            // The target is fixed to an explicit component, so the intent resolves to that one
            // service class.
            intent.setComponent(new ComponentName("com.hihonor.hiview",
                    "com.hihonor.mcs.system.diagnosis.service.DiagKitService"));
            serviceConnection = new DiagKitServiceConnection();
            // Flag value 1 is Context.BIND_AUTO_CREATE. The connection callbacks run on the given
            // executor.
            context.bindService(intent, 1, handlerExecutor, serviceConnection);
        }
    }

    private boolean isEligibleVersion(String packageVersion) {
        if (serviceVersion == null || packageVersion == null) {
            return false;
        }

        String[] serviceVers = serviceVersion.split("\\.");
        String[] packageVers = packageVersion.split("\\.");
        if (serviceVers.length != 4) {
            return false;
        }

        // Identical strings pass without parsing. Parts that differ only in form, such as "04"
        // against "4", reach the loop, compare equal and fall through to false.
        if (serviceVersion.equals(packageVersion)) {
            return true;
        } else {
            try {
                // Parts are compared left to right, and the first unequal part decides the result.
                for (int index = 0; index < 4; index++) {
                    if (Integer.parseInt(serviceVers[index])
                            > Integer.parseInt(packageVers[index])) {
                        return true;
                    }

                    if (Integer.parseInt(serviceVers[index])
                            < Integer.parseInt(packageVers[index])) {
                        return false;
                    }
                }
            } catch (IllegalArgumentException e) {
                // NumberFormatException extends IllegalArgumentException, so a non-numeric part
                // ends up here and the check fails.
                Log.e("DiagKitInterface", new StringBuilder().append("isEligibleVersion exception:").append(e.getMessage()).toString());
                return false;
            }
        }
        return false;
    }

    /**
     * Private, so instances come only from the two static factories.
     */
    private DiagKitManager(Context context) {
        this.context = context;
    }

    /**
     * Get DiagKitManager instance
     *
     * @param context context
     * @return the instance of DiagKitManager
     */
    public static DiagKitManager getInstance(Context context) {
        // The first context passed wins. Later calls return the existing instance and ignore their
        // argument, and no bind is started here.
        synchronized (DiagKitManager.class) {
            if (instance == null) {
                instance = new DiagKitManager(context);
            }
            return instance;
        }
    }

    /**
     * Get DiagKitManager instance
     *
     * @param context context
     * @param handler handler
     * @return the instance of DiagKitManager
     */
    public static DiagKitManager getInstanceWithHandler(Context context, Handler handler) {
        synchronized (DiagKitManager.class) {
            if (instance == null) {
                instance = new DiagKitManager(context);
            }
            // Runs on every call, but bindRequested turns every call after the first into a no-op.
            instance.bindService(new HandlerExecutor(handler));
            return instance;
        }
    }

    /**
     * The set service version
     *
     * @param diagKitManager the instance of DiagKitManager
     * @param serviceVersion the service version
     * @return the value of serviceVersion
     */
    public static String setServiceVersion(DiagKitManager diagKitManager, String serviceVersion) {
        // Static setters and getters give the inner connection class access to private state
        // through an explicit manager reference.
        diagKitManager.serviceVersion = serviceVersion;
        return diagKitManager.serviceVersion;
    }

    /**
     * The set service
     *
     * @param diagKitManager the instance of DiagKitManager
     * @param service the service IbinderInterface
     * @return the value of service
     */
    public static IDiagKitInterface setService(DiagKitManager diagKitManager, IDiagKitInterface service) {
        diagKitManager.service = service;
        return diagKitManager.service;
    }

    /**
     * Converts each kind to its toString form, which is what the remote register calls take as the
     * list of names. An object with no kinds gives an empty list.
     */
    private List<String> performanceKindNames(Performance performance) {
        ArrayList<String> list = new ArrayList<>();
        for (Performance.Kind kind : performance.getKinds()) {
            list.add(kind.toString());
        }
        return list;
    }

    private List<String> powerThermalKindNames(PowerThermal powerThermal) {
        ArrayList<String> list = new ArrayList<>();
        for (PowerThermal.Kind kind : powerThermal.getKinds()) {
            list.add(kind.toString());
        }
        return list;
    }

    private List<String> pressureKindNames(Resource resource) {
        ArrayList<String> list = new ArrayList<>();
        for (Resource.Kind kind : resource.getKinds()) {
            list.add(kind.toString());
        }
        return list;
    }

    private List<String> stabilityKindNames(Stability stability) {
        ArrayList<String> list = new ArrayList<>();
        for (Stability.Kind kind : stability.getKinds()) {
            list.add(kind.toString());
        }
        return list;
    }

    /**
     * Called only from onServiceConnected, with syncLock held and the service already non-null.
     */
    private void restoreStabilityPayloads() {
        stabilityPayloads.forEach((callbackPayload, stability) -> {
            restoreStabilityCallback(callbackPayload, stability);
        });
    }

    private void restorePerformancePayloads() {
        performancePayloads.forEach((callbackPayload, performance) -> {
            restorePerformanceCallback(callbackPayload, performance);
        });
    }

    private void restorePowerThermalPayloads() {
        powerThermalPayloads.forEach((callbackPayload, performance) -> {
            restorePowerThermalCallback(callbackPayload, performance);
        });
    }

    private void restorePressurePayloads() {
        pressurePayloads.forEach((callbackPayload, stability) -> {
            restorePressureCallback(callbackPayload, stability);
        });
    }

    /**
     * A RemoteException is logged per entry, so one failed re-registration does not stop the
     * replay of the others.
     */
    private void restorePerformanceCallback(ICallbackPayload payload, Performance performance) {
        try {
            List<String> kindNames = performanceKindNames(performance);
            // An entry with no kinds stays in the map but is never sent to the service.
            if (kindNames.size() > 0) {
                service.registerPerformancePayload(kindNames, payload);
            }
        } catch (RemoteException e) {
            Log.e("DiagKitInterface", new StringBuilder().append("restoreRegisterPerformanceCallbackLocked").append(e).toString());
        }
    }

    private void restorePowerThermalCallback(ICallbackPayload payload, PowerThermal performance) {
        try {
            List<String> kindNames = powerThermalKindNames(performance);
            if (kindNames.size() > 0) {
                service.registerPowerThermalPayload(kindNames, payload);
            }
        } catch (RemoteException e) {
            Log.e("DiagKitInterface", new StringBuilder().append("restoreRegisterPowerThermalCallbackLocked").append(e).toString());
        }
    }

    private void restoreStabilityCallback(ICallbackPayload payload, Stability stability) {
        try {
            List<String> kindNames = stabilityKindNames(stability);
            if (kindNames.size() > 0) {
                service.registerStabilityPayload(kindNames, payload);
            }
        } catch (RemoteException e) {
            Log.e("DiagKitInterface", new StringBuilder().append("restoreRegisterStabilityCallbackLocked").append(e).toString());
        }
    }

    private void restorePressureCallback(IPressureCallbackPayload payload, Resource stability) {
        try {
            List<String> kindNames = pressureKindNames(stability);
            if (kindNames.size() > 0) {
                service.registerPressurePayload(kindNames, payload);
            }
        } catch (RemoteException e) {
            Log.e("DiagKitInterface", new StringBuilder().append("restoreRegisterPressureCallbackLocked").append(e).toString());
        }
    }

    /**
     * These four static helpers let the inner connection class reach the private restore methods.
     */
    public static void triggerRestoreStability(DiagKitManager manager) {
        manager.restoreStabilityPayloads();
    }

    public static void triggerRestorePerformance(DiagKitManager manager) {
        manager.restorePerformancePayloads();
    }

    public static void triggerRestorePowerThermal(DiagKitManager manager) {
        manager.restorePowerThermalPayloads();
    }

    public static void triggerRestorePressure(DiagKitManager manager) {
        manager.restorePressurePayloads();
    }

    /**
     * Get the lock object.
     *
     * @param diagKitManager diagKitManager
     * @return the lock object
     */
    public static Object getLock(DiagKitManager diagKitManager) {
        // Both the connection callbacks and the public methods must synchronize on this object.
        return diagKitManager.syncLock;
    }

    /**
     * Get the service.
     *
     * @param diagKitManager diagKitManager
     * @return the service IDiagKitInterface
     */
    public static IDiagKitInterface getService(DiagKitManager diagKitManager) {
        return diagKitManager.service;
    }

    /**
     * register PowerThermal callback
     *
     * @param powerThermal PowerThermal
     * @param payload ICallbackPayload
     * @param executor Executor
     */
    public void registerPowerThermal(PowerThermal powerThermal, ICallbackPayload payload, Executor executor) {
        // The payload is stored before any remote call. A registration made while disconnected is
        // then sent by the replay in onServiceConnected, not here.
        synchronized (syncLock) {
            powerThermalPayloads.put(payload, powerThermal);
            if (service == null) {
                // The executor is used only for the first bind. Later calls reuse whatever
                // executor that bind was given.
                bindService(executor);
            } else {
                try {
                    List<String> kindNames = powerThermalKindNames(powerThermal);
                    if (kindNames.size() > 0) {
                        service.registerPowerThermalPayload(kindNames, payload);
                    }
                } catch (RemoteException e) {
                    // The payload is removed before rethrowing, so a failed registration is not
                    // replayed later. The caller receives an unchecked exception that wraps the
                    // RemoteException.
                    powerThermalPayloads.remove(payload);
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * unregister PowerThermal callback
     *
     * @param payload ICallbackPayload
     */
    public void unregisterPowerThermal(ICallbackPayload payload) {
        synchronized (syncLock) {
            // Removing the entry first means the payload is never replayed, whether or not the
            // remote unregister succeeds.
            powerThermalPayloads.remove(payload);

            // When disconnected, local removal is enough: the replay on connect only sends map
            // entries.
            if (service == null) {
                return;
            }
            try {
                service.unregisterPowerThermalPayload(payload);
            } catch (RemoteException e) {
                Log.e("DiagKitInterface", new StringBuilder().append("unregisterPowerThermalPayload").append(e).toString());
            }
        }
    }

    /**
     * register Pressure sdk callback
     *
     * @param resource Resource
     * @param payload  IPressureCallbackPayload
     * @param executor Executor
     */
    public void registerPressure(Resource resource, IPressureCallbackPayload payload, Executor executor) {
        synchronized (syncLock) {
            // Follows the same order as registerPowerThermal: store, then bind or register, then
            // undo and rethrow on a remote failure.
            pressurePayloads.put(payload, resource);

            if (service == null) {
                bindService(executor);
            } else {
                try {
                    List<String> kindNames = pressureKindNames(resource);
                    if (kindNames.size() > 0) {
                        service.registerPressurePayload(kindNames, payload);
                    }
                } catch (RemoteException e) {
                    pressurePayloads.remove(payload);
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * unregister Pressure sdk callback
     *
     * @param payload IPressureCallbackPayload
     */
    public void unregisterPressure(IPressureCallbackPayload payload) {
        synchronized (syncLock) {
            // The local entry goes first, and remote failures are only logged, so a call whose
            // remote unregister failed still stops future replays.
            pressurePayloads.remove(payload);
            if (service == null) {
                return;
            }
            try {
                service.unregisterPressurePayload(payload);
            } catch (RemoteException e) {
                Log.e("DiagKitInterface", new StringBuilder().append("unregisterPressurePayload").append(e).toString());
            }
        }
    }

    /**
     * register Stability callback
     *
     * @param stability Stability
     * @param payload   ICallbackPayload
     * @param executor  Executor
     */
    public void registerStability(Stability stability, ICallbackPayload payload, Executor executor) {
        synchronized (syncLock) {
            // Calling again with the same payload overwrites its Stability, and the new kinds are
            // what a later replay sends.
            stabilityPayloads.put(payload, stability);
            if (service == null) {
                bindService(executor);
            } else {
                try {
                    List<String> kindNames = stabilityKindNames(stability);
                    if (kindNames.size() > 0) {
                        service.registerStabilityPayload(kindNames, payload);
                    }
                } catch (RemoteException e) {
                    stabilityPayloads.remove(payload);
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * unregister Stability callback
     *
     * @param payload ICallbackPayload
     */
    public void unregisterStability(ICallbackPayload payload) {
        synchronized (syncLock) {
            // Follows the same pattern as the other unregister methods: always local, remote only
            // when connected.
            stabilityPayloads.remove(payload);
            if (service == null) {
                return;
            }
            try {
                service.unregisterStabilityPayload(payload);
            } catch (RemoteException e) {
                Log.e("DiagKitInterface",
                        new StringBuilder().append("unregisterStabilityPayload").append(e).toString());
            }
        }
    }

    /**
     * query power Usage
     */
    public PowerUsageStats queryPowerUsage(long startTime, long endTime) {
        // Returns null when not connected, or when the service is older than the client version.
        // It does not start a bind.
        synchronized (syncLock) {
            if (service == null) {
                return null;
            }

            if (isEligibleVersion("1.0.0.304")) {
                // A fresh lock and condition for each call. The wrapper receives both so it can
                // signal the waiting thread when the reply arrives.
                lock = new ReentrantLock();
                condition = lock.newCondition();
                powerUsageCallback = new PowerUsageCallbackWrapper(lock, condition);
                // The lock is taken before the remote call, so a reply signalled on the same
                // condition cannot be missed before await starts waiting.
                lock.lock();
                try {
                    service.queryPowerUsage(startTime, endTime, powerUsageCallback);
                    // Waits for at most three seconds while still holding syncLock, so other
                    // register, unregister and connection callbacks block meanwhile. The await
                    // result is ignored, and on timeout the stats come from whatever the wrapper
                    // holds.
                    condition.await(3, TimeUnit.SECONDS);
                    return powerUsageCallback.getPowerStats();
                } catch (Exception e) {
                    // Remote failures and interruption of the wait both lead to null.
                    Log.e("DiagKitInterface", "getPowerUsage:" +
                            e.getMessage());
                    return null;
                } finally {
                    if (lock != null) {
                        try {
                            // await gives the lock back before returning, so this single unlock
                            // balances the lock() above.
                            lock.unlock();
                        } catch (Exception e) {
                            Log.e("DiagKitInterface",
                                    "getPowerUsage unlock Exception" + e.getMessage());
                        }
                    }
                }
            }
        }
        // Reached only when the version check fails.
        return null;
    }
}
