/*
 * Picks one vendor interactor for the device and routes every submit and cancel through it,
 * optionally on a single background thread, reporting each call to analytics. The constructor
 * chooses by Build.MANUFACTURER. It switches to MtkInteractor on hardware named like mt123 when
 * the vendor interactor is missing or unavailable, and otherwise falls back to EmptyInteractor.
 * Calls pass only while enabled is set and fewer than maxFailures consecutive submit failures have
 * been seen. These switches and counters are static and shared by the lazily built singleton. The
 * public submit and cancel always return null, so their results stay inside submitSync and
 * cancelSync.
 */
package com.taobao.android.hresource.interactor;

import android.os.Build;
import android.support.annotation.NonNull;

import com.ali.ha.track.HaDispatcher;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ResourceDispatcher implements ResourceInteractor {

    /**
     * Starts false, and while it is false every call returns SWITCH_CLOSED without reaching the
     * interactor.
     */
    private static final AtomicBoolean enabled = new AtomicBoolean(false);

    /**
     * Counts consecutive submit failures: SUCCESS or SKIP resets it to 0, and any other code adds
     * 1. Once it reaches maxFailures (3), isEnabled stays false. No submit passes after that, so
     * nothing resets the count for the rest of the process.
     */
    private static final AtomicInteger failureCount = new AtomicInteger(0);
    private static final AtomicBoolean perfEnabled = new AtomicBoolean(false);
    /**
     * True by default, so calls are queued to the executor and run on its one thread.
     */
    private static final AtomicBoolean asyncEnabled = new AtomicBoolean(true);

    private static int maxFailures = 3;

    /**
     * One core and maximum thread with an unbounded queue, so tasks run one at a time in
     * submission order. This keeps ResourceManager2's cancel of the old scene ahead of its submit
     * of the new one.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "HResManager");
        }
    });

    private final ResourceInteractor interactor;
    private String switcherName = "";
    /**
     * Sent as abBucketId with every analytics event.
     */
    private long abBucketId = 0;

    private static volatile ResourceDispatcher instance;

    private ResourceDispatcher() {
        // Upper-cased so the match does not depend on the case the device reports.
        final String manufuature = Build.MANUFACTURER.toUpperCase();
        ResourceInteractor interactor = null;

        if ("OPPO".equals(manufuature)) {
            interactor = new OppoInteractor();
            switcherName = "oppo_switcher";
        } else if ("XIAOMI".equals(manufuature)) {
            interactor = new MiInteractor();
            switcherName = "mi_switcher";
        } else if ("HUAWEI".equals(manufuature)) {
            interactor = new HuaweiInteractor();
            switcherName = "huawei_switcher";
        }

        // isAvailable is evaluated only for a non-null interactor, so for MiInteractor or
        // HuaweiInteractor their SDK checks run here during construction.
        if (isMtkPlatform() && (interactor == null || !interactor.isAvailable())) {
            interactor = new MtkInteractor();
            switcherName = "mtk_switcher";
        } else if (interactor == null) {
            interactor = new EmptyInteractor();

        }
        this.interactor = interactor;
    }

    private boolean isMtkPlatform() {
        String hardware = Build.HARDWARE;

        // matches requires the whole string to fit. "mt123" passes, and so does "mt" alone because
        // [0-9]* allows zero digits, while "mt123x" and "MT123" fail.
        if (!hardware.matches("mt[0-9]*")) {
            return false;
        }

        return true;
    }

    /**
     * Double-checked locking. Because instance is volatile, a thread that reads it as non-null
     * sees a fully built dispatcher.
     */
    public static ResourceDispatcher getInstance() {
        if (instance == null) {
            synchronized (ResourceDispatcher.class) {
                if (instance == null) {
                    instance = new ResourceDispatcher();
                }
            }
        }

        return instance;
    }

    @Override
    public InteractResult submit(final int sceneId, final String detail, final String pkgName, final String page, final Object... args) {
        // In either mode the result is dropped and null returned. In async mode the interactor
        // call, tracking and failure counting happen later on the worker thread.
        if (asyncEnabled.get()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    submitSync(sceneId, detail, pkgName, page, args);
                }
            });
        } else {
            submitSync(sceneId, detail, pkgName, page, args);
        }
        return null;
    }

    private InteractResult submitSync(int sceneId, final String detail, final String pkgName, final String page, Object... args) {
        InteractResult ret;

        if (isEnabled()) {

            // The timing covers only the interactor call; with perfEnabled it is sent as
            // performence in milliseconds.
            long startTime = System.currentTimeMillis();

            ret = interactor.submit(sceneId, detail, pkgName, page, args);

            long endTime = System.currentTimeMillis();

            // Each tracking step has its own try, so an exception from one tracker does not stop
            // the later steps or the failure-count update.
            try {
                if (perfEnabled.get()) {
                    UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("hresource_performence");
                    builder.setEventPage(pkgName);

                    builder.setProperty("resourceInteractor", interactor.getName());
                    builder.setProperty("method", "submit");
                    builder.setProperty("performence", String.valueOf(endTime - startTime));
                    builder.setProperty("errorCode", String.valueOf(ret.code));
                    builder.setProperty("errorMsg", ret.message);
                    builder.setProperty("page", page);
                    builder.setProperty("sceneId", sceneId + "");
                    builder.setProperty("abBucketId", String.valueOf(abBucketId));

                    UTAnalytics.getInstance().getDefaultTracker().send(
                            builder.build());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("hresource");
                builder.setEventPage(pkgName);

                builder.setProperty("resourceInteractor", interactor.getName());
                builder.setProperty("errorCode", String.valueOf(ret.code));
                builder.setProperty("errorMsg", ret.message);
                builder.setProperty("page", page);
                builder.setProperty("sceneId", sceneId + "");
                builder.setProperty("method", "submit");
                builder.setProperty("abBucketId", String.valueOf(abBucketId));
                UTAnalytics.getInstance().getDefaultTracker().send(
                        builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                HashMap<String, String> args_1 = new HashMap<>(1);
                args_1.put("abBucketId", String.valueOf(abBucketId));

                HaDispatcher.getInstance().trackEvent("hresource", args_1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For example, three FAILED results in a row from OppoInteractor turn isEnabled false,
            // while a SKIP between them resets the count to 0.
            if (ret.isSuccess() || ret.isSkipped()) {
                failureCount.set(0);
            } else {
                failureCount.incrementAndGet();
            }
        } else {
            ret = new InteractResult(InteractResult.SWITCH_CLOSED);
        }

        return ret;
    }

    @Override
    public InteractResult cancel(final int sceneId, final Object... args) {
        if (asyncEnabled.get()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    cancelSync(sceneId, args);
                }
            });
        } else {
            cancelSync(sceneId, args);
        }

        return null;
    }

    /**
     * Unlike submitSync, the result never changes failureCount, and only the optional performance
     * hit and the HA event are sent.
     */
    private InteractResult cancelSync(int sceneId, Object... args) {
        InteractResult ret;
        if (isEnabled()) {
            long startTime = System.currentTimeMillis();

            ret = interactor.cancel(sceneId, args);
            long endTime = System.currentTimeMillis();

            try {
                if (perfEnabled.get()) {
                    UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("hresource_performence");

                    builder.setProperty("resourceInteractor", interactor.getName());
                    builder.setProperty("method", "cancel");
                    builder.setProperty("performence", String.valueOf(endTime - startTime));
                    builder.setProperty("errorCode", String.valueOf(ret.code));
                    builder.setProperty("errorMsg", ret.message);

                    builder.setProperty("sceneId", sceneId + "");
                    builder.setProperty("abBucketId", String.valueOf(abBucketId));

                    UTAnalytics.getInstance().getDefaultTracker().send(
                            builder.build());

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                HashMap<String, String> args_1 = new HashMap<>(1);
                args_1.put("abBucketId", String.valueOf(abBucketId));

                HaDispatcher.getInstance().trackEvent("hresource", args_1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ret = new InteractResult(InteractResult.SWITCH_CLOSED);
        }

        return ret;
    }


    private boolean isEnabled() {
        // All three conditions must hold. For example, enabled true with failureCount 3 and
        // maxFailures 3 returns false.
        return enabled.get() && interactor != null && failureCount.get() < maxFailures;
    }

    @Override
    public String getName() {
        return "AgentResourceInteractor";
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
