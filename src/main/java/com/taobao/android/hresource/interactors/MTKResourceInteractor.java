/*
 * Requests CPU, IO and GPU resources from a chip vendor's performance service on each submit and
 * releases them on cancel. submit loads the native library, initializes the service with
 * HResourceEnv.context, then requires each resource at level 0 with a 5000 ms timeout and keeps
 * the returned tokens. cancel releases every held token and recycles the service.
 */
package com.taobao.android.hresource.interactors;

import android.util.Log;

import com.mediatek.pps.CpuResource;
import com.mediatek.pps.GpuResource;
import com.mediatek.pps.IoResource;
import com.mediatek.pps.PPS;
import com.taobao.android.hresource.HResourceEnv;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class MTKResourceInteractor implements ResourceInteractor {

    /**
     * Static, so once the library load succeeds later submits skip loading, while a failed load is
     * retried on the next submit.
     */
    private static AtomicBoolean SO_LOAD_STATUS = new AtomicBoolean(false);
    /**
     * Tokens pile up across submits without a cancel, and cancel releases all of them at once,
     * whatever scene id it is given.
     */
    private ArrayList<String> tokens = new ArrayList<String>();

    MTKResourceInteractor() {

    }

    @Override
    public ErrorCodeMsg submit(final int sceneId, String sceneDetail, String packName, String pageName, Object... args) {
        try {
            if (!SO_LOAD_STATUS.get()) {
                TLog.logd("MTK-PPS", "", "submit, so not loaded ");
                try {
                    System.loadLibrary("pps-jni");
                    SO_LOAD_STATUS.set(true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (!SO_LOAD_STATUS.get()) {
                TLog.logd("MTK-PPS", "", "submit, after reload so, so still not loaded, return ");
                return new ErrorCodeMsg(-31);
            }

            int domainId = PPS.init(HResourceEnv.context, true);
            if (domainId < 0) {
                TLog.logd("MTK-PPS", "", "init failed, return = " + domainId);
                // A negative init result is returned as -32 with that value as the message; for
                // example, -1 gives the message "-1".
                return new ErrorCodeMsg(-32, String.valueOf(domainId));
            }

            CpuResource cpuResource = new CpuResource.CpuResourceBuilder()
                    .setCpuLevel(0)
                    .setTimeout(5 * 1000)
                    .create();
            String cpuToken = PPS.requireResource(cpuResource);
            // Each token is kept as soon as it is granted, so if a later request throws and -2 is
            // returned, the earlier tokens are still released by the next cancel.
            tokens.add(cpuToken);

            IoResource ioResource = new IoResource.IoResourceBuilder()
                    .setIoLevel(0)
                    .setTimeout(5 * 1000)
                    .create();
            String ioToken = PPS.requireResource(ioResource);
            tokens.add(ioToken);

            GpuResource gpuResource = new GpuResource.GpuResourceBuilder()
                    .setGpuLevel(0)
                    .setTimeout(5 * 1000)
                    .create();
            String gpuToken = PPS.requireResource(gpuResource);
            tokens.add(gpuToken);

            return new ErrorCodeMsg(1);
        } catch (Throwable t) {
            t.printStackTrace();
            return new ErrorCodeMsg(-2);
        }
    }

    @Override
    public ErrorCodeMsg cancel(int sceneId, Object... args) {
        try {
            Log.d("MTK-PPS", "cancel " + sceneId);
            if (tokens != null && tokens.size() > 0) {
                Iterator<String> ite = tokens.iterator();
                while (ite.hasNext()) {
                    PPS.releaseResource(ite.next());
                    ite.remove();
                }
                PPS.recycle();
                return new ErrorCodeMsg(1);
            }
            // With no tokens held, nothing is released and -3 is returned.
            return new ErrorCodeMsg(-3);
        } catch (Throwable t) {
            t.printStackTrace();
            return new ErrorCodeMsg(-2);
        }
    }

    @Override
    public String getName() {
        return "MTKResourceInteractor";
    }

    @Override
    public boolean works() {
        // Because works() is false, the agent picks this backend only through its hardware check.
        return false;
    }
}
