/*
 * Chooses one device-specific backend when the singleton is built and forwards scene submit and
 * cancel calls to it, by default on a single background thread. Each synchronous call first checks
 * getStatus, which needs OPEN_STATUS set and fewer than MAX_FAILED_COUNT consecutive submit
 * failures. It then times the backend call, sends analytics events and publishes the A/B bucket.
 * Both public entry points return null, so the backend's result only reaches the events and the
 * failure counter.
 */
package com.taobao.android.hresource.interactors;

import android.os.Build;
import android.support.annotation.NonNull;

import com.ali.ha.datahub.DataHub;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AgentResourceInteractor implements ResourceInteractor {
    private static volatile AgentResourceInteractor sInstance;
    private static final AtomicBoolean OPEN_STATUS = new AtomicBoolean(false);
    /**
     * Counts consecutive failed submits. Once it reaches MAX_FAILED_COUNT, submitSync no longer
     * runs, so nothing here resets it and the agent stays off for the rest of the process.
     */
    private static final AtomicInteger FAILED_COUNT = new AtomicInteger(0);
    private static final AtomicBoolean TRACK_PERFORMANCE = new AtomicBoolean(false);
    /**
     * True sends submit and cancel through the executor; false runs the backend on the caller's
     * thread.
     */
    private static final AtomicBoolean ASYNC_STATUS = new AtomicBoolean(true);
    private static int MAX_FAILED_COUNT = 3;
    /**
     * One thread with an unbounded queue runs calls one at a time in the order queued, so a cancel
     * queued before a submit reaches the backend first. The static pool is shared by every
     * instance.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable runnable) {
                    return new Thread(runnable, "HResManager");
                }
            }
    );
    private String switchName = "";
    /**
     * This is sent as a string with every analytics event and with the A/B publish.
     */
    private long abBucketId = 0;
    private final ResourceInteractor resourceInteractor;

    {
        // Runs once, when getInstance builds the singleton, before the constructor body. The
        // upper-cased manufacturer string picks one of three vendor backends, and any other value
        // leaves none.
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        ResourceInteractor tmpResourceInteractor = null;
        if ("OPPO".equals(manufacturer)) {
            tmpResourceInteractor = new OppoResourceInteractor();
            switchName = "oppo_switcher";
        } else if ("XIAOMI".equals(manufacturer)) {
            tmpResourceInteractor = new MiResourceInteractor();
            switchName = "mi_switcher";
        } else if ("HUAWEI".equals(manufacturer)) {
            tmpResourceInteractor = new HuaWeiResourceInteractor();
            switchName = "huawei_switcher";
        }


        // The chip backend replaces the vendor one only when the hardware check passes and the
        // vendor backend is missing or its works() is false. Since && short-circuits, works() is
        // called only when the check passes, and one vendor backend's works() registers with its
        // SDK as a side effect.
        if (isHardWareVendorMediaTek() && (tmpResourceInteractor == null || !tmpResourceInteractor.works())) {
            tmpResourceInteractor = new MTKResourceInteractor();
            switchName = "mtk_switcher";
        } else if (tmpResourceInteractor == null) {
            tmpResourceInteractor = new EmptyResourceInteractor();
        }
        resourceInteractor = tmpResourceInteractor;
    }

    private AgentResourceInteractor() {
    }

    private boolean isHardWareVendorMediaTek() {
        // matches needs the whole string to fit, case-sensitively: "mt6765" and plain "mt" pass,
        // while "MT6765" and "mt6765a" fail.
        if (Build.HARDWARE.matches("mt[0-9]*")) {
            return true;
        }
        return false;
    }

    public static AgentResourceInteractor getInstance() {
        // Double-checked locking: sInstance is volatile, so another thread sees the object only
        // after it is fully built.
        if (sInstance == null) {
            synchronized (AgentResourceInteractor.class) {
                if (sInstance == null) {
                    sInstance = new AgentResourceInteractor();
                }
            }
        }
        return sInstance;
    }

    @Override
    public ErrorCodeMsg submit(final int sceneId,
                               final String sceneDetail,
                               final String packName,
                               final String pageName,
                               final Object... args) {

        if (ASYNC_STATUS.get()) {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    submitSync(sceneId, sceneDetail, packName, pageName, args);
                }
            });
        } else {
            submitSync(sceneId, sceneDetail, packName, pageName, args);
        }
        // Returns null even on the synchronous path, discarding submitSync's result.
        return null;
    }

    private ErrorCodeMsg submitSync(final int sceneId,
                                    final String sceneDetail,
                                    final String packName,
                                    final String pageName,
                                    final Object... args) {
        // When getStatus is false the backend is not called, and -4 is returned without touching
        // FAILED_COUNT.
        if (getStatus()) {
            long startTime = System.currentTimeMillis();
            ErrorCodeMsg errorCodeMsg = resourceInteractor.submit(sceneId, sceneDetail, packName, pageName, args);
            long finishTime = System.currentTimeMillis();
            try {
                // The timing event is sent only when TRACK_PERFORMANCE is set. Each analytics
                // block has its own catch, so a failure in one does not stop the next block or the
                // counter update.
                if (TRACK_PERFORMANCE.get()) {
                    UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("hresource_performence");
                    builder.setEventPage(packName);
                    builder.setProperty("resourceInteractor", resourceInteractor.getName());
                    builder.setProperty("method", "submit");
                    builder.setProperty("performence", String.valueOf(finishTime - startTime));
                    builder.setProperty("errorCode", String.valueOf(errorCodeMsg.errorCode));
                    builder.setProperty("errorMsg", errorCodeMsg.errorMsg);
                    builder.setProperty("page", pageName);
                    builder.setProperty("sceneId", sceneId + "");
                    builder.setProperty("abBucketId", String.valueOf(abBucketId));
                    UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("hresource");
                builder.setEventPage(packName);
                builder.setProperty("resourceInteractor", resourceInteractor.getName());
                builder.setProperty("errorCode", String.valueOf(errorCodeMsg.errorCode));
                builder.setProperty("errorMsg", errorCodeMsg.errorMsg);
                builder.setProperty("page", pageName);
                builder.setProperty("sceneId", sceneId + "");
                builder.setProperty("method", "submit");
                builder.setProperty("abBucketId", String.valueOf(abBucketId));
                UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // 统计AB测试
                HashMap<String, String> expInfo = new HashMap<>(1);
                expInfo.put("abBucketId", String.valueOf(abBucketId));
                DataHub.getInstance().publishABTest("hresource", expInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Example: three submits in a row that are neither success nor skip take the count to
            // 1, 2, 3, and the next getStatus is false. One success or skip in between sets it
            // back to 0.
            if (!errorCodeMsg.isSuccess() && !errorCodeMsg.isSkip()) {
                FAILED_COUNT.incrementAndGet();
            } else {
                FAILED_COUNT.set(0);
            }
            return errorCodeMsg;
        }
        return new ErrorCodeMsg(-4);
    }

    @Override
    public ErrorCodeMsg cancel(final int currentSceneId, final Object... args) {
        if (ASYNC_STATUS.get()) {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    cancelSync(currentSceneId, args);
                }
            });
        } else {
            cancelSync(currentSceneId, args);
        }
        return null;
    }

    /**
     * Mirrors submitSync but sends no standard event and leaves FAILED_COUNT unchanged, so cancels
     * never disable or re-enable the agent.
     */
    private ErrorCodeMsg cancelSync(final int sceneId, final Object... args) {
        if (getStatus()) {
            long startTime = System.currentTimeMillis();
            ErrorCodeMsg errorCodeMsg = resourceInteractor.cancel(sceneId, args);
            long finishTime = System.currentTimeMillis();

            try {
                if (TRACK_PERFORMANCE.get()) {
                    UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("hresource_performence");
                    builder.setProperty("resourceInteractor", resourceInteractor.getName());
                    builder.setProperty("method", "cancel");
                    builder.setProperty("performence", String.valueOf(finishTime - startTime));
                    builder.setProperty("errorCode", String.valueOf(errorCodeMsg.errorCode));
                    builder.setProperty("errorMsg", errorCodeMsg.errorMsg);
                    builder.setProperty("sceneId", sceneId + "");
                    builder.setProperty("abBucketId", String.valueOf(abBucketId));
                    UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // 统计AB测试
                HashMap<String, String> expInfo = new HashMap<>(1);
                expInfo.put("abBucketId", String.valueOf(abBucketId));
                DataHub.getInstance().publishABTest("hresource", expInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return errorCodeMsg;
        }
        return new ErrorCodeMsg(-4);
    }

    private boolean getStatus() {
        if (OPEN_STATUS.get() && resourceInteractor != null) {
            return FAILED_COUNT.get() < MAX_FAILED_COUNT;
        }

        return false;
    }

    @Override
    public String getName() {
        return "AgentResourceInteractor";
    }

    @Override
    public boolean works() {
        return false;
    }
}
