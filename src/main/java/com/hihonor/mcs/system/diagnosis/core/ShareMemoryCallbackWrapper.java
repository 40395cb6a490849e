/*
 * Receives diagnosis payloads over Binder as a file descriptor, decodes the Java-serialized object
 * read from it and forwards it to the one listener chosen by the constructor. receivePayloadData,
 * synchronized so calls are handled one at a time, reads the descriptor through
 * getPayloadObjectFromRemote into the field matching the wrapper's ClassType. It then hands
 * snapshots of the stability and power-thermal payloads to the executor, which calls dispatch.
 * dispatch invokes the listener and then reports through the IDoPlayloadComplete callback, when
 * one was given, even if the listener throws. setExecutor must be called before the first payload
 * arrives, since receivePayloadData uses the executor unchecked.
 */
package com.hihonor.mcs.system.diagnosis.core;

import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.util.Log;

import com.hihonor.mcs.system.diagnosis.core.performance.PerformancePayload;
import com.hihonor.mcs.system.diagnosis.core.performance.PerformanceSource;
import com.hihonor.mcs.system.diagnosis.core.powerthermal.PowerThermalListener;
import com.hihonor.mcs.system.diagnosis.core.powerthermal.PowerThermalMetric;
import com.hihonor.mcs.system.diagnosis.core.powerthermal.PowerThermalPayload;
import com.hihonor.mcs.system.diagnosis.core.stability.StabilityPayload;
import com.hihonor.mcs.system.diagnosis.core.stability.StabilityPayloadListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.Executor;

public class ShareMemoryCallbackWrapper extends ICallbackPayload.Stub implements Runnable{
    private static final String TAG = "ShareMemoryCallbackWrapper";

    /**
     * Selects which listener and payload field are used; fixed by the constructor.
     */
    public enum ClassType {
        STABILITY,
        PERFORMANCE,
        POWERTHERMAL
    }

    private ClassType type;

    private StabilityPayloadListener stabilityCallback = null;
    private PerformanceSource performanceCallback = null;
    private PowerThermalListener powerThermalCallback = null;
    /**
     * Start as empty instances; each successful read replaces them, and they keep their previous
     * value when reflection fails.
     */
    private StabilityPayload stabilityPayload = new StabilityPayload();
    private PerformancePayload performancePayload = new PerformancePayload();
    private PowerThermalPayload powerThermalPayload = new PowerThermalPayload();
    private Executor mExecutor;

    @Override
    public synchronized void receivePayloadData(CallbackPayload callbackPayload, IDoPlayloadComplete path) {
        try {
            switch (this.type)
            {
                case STABILITY:
                    // A null callbackPayload leaves the previous stability payload in place, and
                    // that one is dispatched again.
                    if (callbackPayload != null) {
                        stabilityPayload = getPayloadObjectFromRemote(StabilityPayload.class, callbackPayload);
                    }
                    break;
                case PERFORMANCE:
                    if (callbackPayload != null) {
                        performancePayload = getPayloadObjectFromRemote(PerformancePayload.class, callbackPayload);
                    }
                    break;
                case POWERTHERMAL:
                    if (callbackPayload != null) {
                        powerThermalPayload = getPayloadObjectFromRemote(PowerThermalPayload.class, callbackPayload);
                        // Metrics arriving with pid 0 are attributed to this process, e.g. pid 0
                        // received in process 1234 becomes 1234 before dispatch.
                        int mypid = Process.myPid();
                        List<PowerThermalMetric> tempList = powerThermalPayload.getPowerThermalMetrics();
                        if (tempList != null && !tempList.isEmpty()) {
                            for (PowerThermalMetric metric : tempList) {
                                if (metric.getPid() == 0) {
                                    metric.setPid(mypid);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException |
                 InvocationTargetException e) {
            // Reflection failures are only logged; dispatch still goes ahead with whatever the
            // fields hold.
            Log.e(TAG, StringBuilderUtil.newBuilderWith("receivePayloadData exception:").append(e.getMessage()).toString());
        }

        this.mCompletion = path;
        // Final copies make the task deliver this call's objects even if a later call replaces the
        // fields before the executor runs it.
        final StabilityPayload stability = stabilityPayload;
        final PowerThermalPayload powerThermal = powerThermalPayload;
        // The listener runs later on the executor's thread, not under this method's lock.
        this.mExecutor.execute(() -> dispatch(stability, powerThermal, path));
    }

    /**
     * Reads the whole descriptor into memory in 1024-byte chunks and decodes it as one serialized
     * object; if reading or decoding fails, the instance from the public no-argument constructor
     * is returned, e.g. an empty stream raises EOFException, which is logged, and the empty
     * instance comes back.
     */
    private <T> T getPayloadObjectFromRemote(Class<T> classType, CallbackPayload callbackPayload)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // get share fd
        T payloadObject = classType.getConstructor().newInstance();
        ParcelFileDescriptor parcelFileDescriptor = callbackPayload.getParcelFileDescriptor();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            fis = new FileInputStream(fileDescriptor);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }
            byteArrayOutputStream.flush();
            byte[] result = byteArrayOutputStream.toByteArray();
            byteArrayInputStream = new ByteArrayInputStream(result);
            ois = new ObjectInputStream(byteArrayInputStream);
            // The cast is unchecked here; the object's real type is checked only where the caller
            // assigns it to a concrete payload field.
            payloadObject = (T) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.e(TAG, "getPayloadObjectFromRemote exception:" + e.getMessage());
        } finally {
            try {
                byteArrayOutputStream.close();
                if (fis != null) {
                    fis.close();
                }
                if (parcelFileDescriptor != null) {
                    // Closes the received descriptor after it has been drained, so this method
                    // owns it.
                    parcelFileDescriptor.close();
                }
                if (ois != null) {
                    ois.close();
                }
                if (byteArrayInputStream != null) {
                    byteArrayInputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, StringBuilderUtil.newBuilderWith("getPayloadObjectFromRemote close exception:").append(e.getMessage()).toString());
            }
        }
        return payloadObject;
    }

    /**
     * Completion handle of the latest call, read only by run().
     */
    public IDoPlayloadComplete mCompletion;

    /**
     * Each constructor stores one listener and fixes type; the other listeners stay null, so
     * dispatch only calls the one matching type.
     */
    public ShareMemoryCallbackWrapper(PerformanceSource callback) {
        performanceCallback = callback;
        this.type = ClassType.PERFORMANCE;
    }

    public ShareMemoryCallbackWrapper(PowerThermalListener callback) {
        powerThermalCallback = callback;
        this.type = ClassType.POWERTHERMAL;
    }

    public ShareMemoryCallbackWrapper(StabilityPayloadListener callback) {
        stabilityCallback = callback;
        this.type = ClassType.STABILITY;
    }

    public void setExecutor(Executor mExecutor) {
        this.mExecutor = mExecutor;
    }

    /**
     * Reads the shared fields directly and without the lock, unlike the executor path, which
     * passes snapshots.
     */
    @Override
    public void run() {
        dispatch(stabilityPayload, powerThermalPayload, mCompletion);
    }

    private void dispatch(StabilityPayload stability, PowerThermalPayload powerThermal, IDoPlayloadComplete completion) {
        try {
            switch (this.type)
            {
                case STABILITY:
                    stabilityCallback.onPayload(stability);
                    break;
                case PERFORMANCE:
                    break;
                case POWERTHERMAL:
                    powerThermalCallback.onPayloadReceived(powerThermal);
                    break;
            }
        } finally {
            // Completion is reported even if the listener throws, passing this wrapper back to the
            // remote side; failures while reporting are logged and swallowed.
            try {
                if (completion != null) {
                    completion.doPayloadComplete(this);
                }
            } catch (Exception e) {
              Log.e(TAG, StringBuilderUtil.newBuilderWith("Unable to report completion:").append(e.getMessage()).toString());
            }
        }
    }
}
