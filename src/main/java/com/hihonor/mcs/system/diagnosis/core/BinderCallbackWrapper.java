/*
 * Adapts a PressureCallback so it can receive pressure payloads over binder. receivePayloadData
 * stores the incoming payload and completion handle under the object lock, then queues dispatch on
 * the executor. dispatch calls the callback and then reports completion. setExecutor must be
 * called before any payload arrives, because the executor is used without a null check. run
 * replays the stored payload and completion through the same dispatch path.
 */
package com.hihonor.mcs.system.diagnosis.core;

import android.util.Log;

import com.hihonor.mcs.system.diagnosis.core.pressure.PressureCallback;
import com.hihonor.mcs.system.diagnosis.core.pressure.PressurePayload;

import java.util.concurrent.Executor;

/**
 * BinderCallbackWrapper listener callback class
 *
 */
public class BinderCallbackWrapper extends IPressureCallbackPayload.Stub implements Runnable {
    private static final String TAG = BinderCallbackWrapper.class.getSimpleName();

    public enum ClassType {
        PRESSURE
    }

    private PressureCallback pressureCallback = null;

    private ClassType type;

    private Executor mExecutor;

    /**
     * Starts as a fresh PressurePayload, which run dispatches if no payload has been received yet.
     */
    private PressurePayload pressurePayload = new PressurePayload();

    public IDoPlayloadComplete mCompletion;

    @Override
    public void run() {
        dispatch(pressurePayload, mCompletion);
    }

    /**
     * Completion is reported in finally, so the sender hears back even when the callback throws. A
     * failure while reporting is only logged, while a callback exception still propagates to the
     * executor.
     */
    private void dispatch(PressurePayload payload, IDoPlayloadComplete completion) {
        try {
            switch (type) {
                case PRESSURE:
                    pressureCallback.onPressurePayload(payload);
                    break;
                default:
                    break;
            }
        } finally {
            try {
                if (completion != null) {
                    completion.doPayloadComplete(this);
                }
            } catch (Exception e) {
                String logStr = StringBuilderUtil.newBuilderWith("Unable to report completion:")
                        .append(e.getMessage())
                        .toString();
                Log.e(TAG, logStr);
            }
        }
    }

    public BinderCallbackWrapper(PressureCallback pressureCallback) {
        this.pressureCallback = pressureCallback;
        this.type = ClassType.PRESSURE;
    }

    @Override
    public void receivePayloadData(PressureCallbackPayload payload, IDoPlayloadComplete complete) {
        final PressurePayload current;
        synchronized (this) {
            switch (type) {
                case PRESSURE:
                    // A null payload keeps the previous one, so the callback gets the last stored
                    // data again.
                    if (payload != null) {
                        this.pressurePayload = payload.getPressurePayload();
                    }
                    break;
                default:
                    break;
            }
            // Captured inside the lock so the queued task sees this call's payload even if a later
            // delivery replaces the field before the task runs.
            current = this.pressurePayload;
            this.mCompletion = complete;
        }
        mExecutor.execute(() -> dispatch(current, complete));
    }

    public void setExecutor(Executor executor) {
        this.mExecutor = executor;
    }
}
