/*
 * Claims CPU, IO and GPU resources through the com.mediatek.pps PPS API. submit loads the pps-jni
 * native library, initializes PPS with SceneConfig.context, and then requires three resources at
 * level 0 with a 5000 timeout. It keeps the three handle strings in the resources list. cancel
 * releases every stored handle, empties the list and calls PPS.recycle. The list belongs to each
 * instance, while the library-loaded flag is static.
 */
package com.taobao.android.hresource.interactor;

import com.mediatek.pps.CpuResource;
import com.mediatek.pps.GpuResource;
import com.mediatek.pps.IoResource;
import com.mediatek.pps.PPS;
import com.taobao.android.hresource.SceneConfig;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

    public class MtkInteractor implements ResourceInteractor {

        private static AtomicBoolean soLoaded = new AtomicBoolean(false);
        private ArrayList<String> resources = new ArrayList<String>();

        MtkInteractor() {
        }

        @Override
        public InteractResult submit(int sceneId, String detail, String pkgName, String page, Object... args) {
            try {

                // A failed load leaves the flag false, so the next submit tries again.
                if(!soLoaded.get()) {
                    TLog.logd("MTK-PPS", "", "submit, so not loaded " );
                    try {
                        System.loadLibrary("pps-jni");
                        soLoaded.set(true);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                if(!soLoaded.get()) {
                    TLog.logd("MTK-PPS", "", "submit, after reload so, so still not loaded, return " );
                    return new InteractResult(InteractResult.UNABLE_MTK_SO_LOADED_FAILED);
                }
                // Runs on every submit, not only after a load. A negative return stops before any
                // resource is requested.
                int ret = PPS.init(SceneConfig.context, true);

                if(ret < 0) {
                    TLog.logd("MTK-PPS", "", "init failed, return = " + ret);
                    return new InteractResult(InteractResult.UNABLE_MTK_INIT_FAILED, String.valueOf(ret));
                }

                // Handles are appended on every submit, so repeated submits without a cancel grow
                // the list, and the next cancel releases all of them.
                CpuResource cpu = new CpuResource.CpuResourceBuilder()
                        .setCpuLevel(0)
                        .setTimeout(5000)
                        .create();
                String cpuHandler = PPS.requireResource(cpu);
                resources.add(cpuHandler);

                IoResource io = new IoResource.IoResourceBuilder()
                        .setIoLevel(0)
                        .setTimeout(5000)
                        .create();
                String ioHandler = PPS.requireResource(io);
                resources.add(ioHandler);

                GpuResource gpu = new GpuResource.GpuResourceBuilder()
                        .setGpuLevel(0)
                        .setTimeout(5000)
                        .create();
                String gpuHandler = PPS.requireResource(gpu);
                resources.add(gpuHandler);
                return new InteractResult(InteractResult.SUCCESS);
            }catch (Throwable e) {
                e.printStackTrace();

                return new InteractResult(InteractResult.EXCEPTION);
            }
        }

        @Override
        public InteractResult cancel(int sceneId, Object... args) {
            try {
                String dbg = "cancel " + sceneId;
                // With nothing stored, for example a cancel before any successful submit, it
                // returns OTHER. The dispatcher's cancel path never adds this to its failure
                // count.
                if(resources != null && resources.size() > 0) {
                    Iterator<String> itd = resources.iterator();
                    while (itd.hasNext()) {
                        PPS.releaseResource(itd.next());
                        // Each handle is removed right after it is released, so if a release
                        // throws partway, only the unreleased handles stay in the list.
                        itd.remove();
                    }
                    PPS.recycle();
                    return new InteractResult(InteractResult.SUCCESS);
                } else {
                    return new InteractResult(InteractResult.OTHER);
                }

            }catch (Throwable e) {
                e.printStackTrace();

                return new InteractResult(InteractResult.EXCEPTION);
            }
        }

        @Override
        public String getName() {
            return "MTKResourceInteractor";
        }

        /**
         * Always false. The dispatcher selects this class by hardware name, not through this
         * method.
         */
        @Override
        public boolean isAvailable() {
            return false;
        }
    }
