package com.taobao.message.uikit.util;

import android.content.Context;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.util.Pools;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.kit.apmmonitor.business.base.thread.CMThread;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.threadpool.SaturativeExecutor;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helper class for inflating layouts asynchronously. Construct an instance of
 * {@link MsgAsyncLayoutInflater} and call
 * {@link #inflate(int, ViewGroup, OnInflateFinishedListener)}. Requests are queued by
 * priority and inflated on a shared background thread pool; the
 * {@link OnInflateFinishedListener} is invoked on that background thread with the
 * inflated View, or with null if inflation failed.
 *
 * Views inside the layout XML are constructed directly via {@link LayoutInflater#createView},
 * without any {@link LayoutInflater.Factory2 Factory2} attached.
 */
public final class MsgAsyncLayoutInflater {

    private static final String TAG = "AsyncLayoutInflater";

    private LayoutInflater mInflater;
    /**
     * Keeps at most 16 released requests; extra ones are dropped.
     */
    private Pools.SynchronizedPool<InflateRequest> mRequestPool = new Pools.SynchronizedPool<>(16);


    /**
     * Shared by all instances: three threads named with a running counter. Core threads may also
     * exit after 60 idle seconds.
     */
    private static SaturativeExecutor sExecutor;
    static {
        //预加载初始化线程池
        sExecutor = new SaturativeExecutor(3,3);
        sExecutor.setKeepAliveTime(60, TimeUnit.SECONDS);
        sExecutor.setThreadFactory(new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @NonNull
            public Thread newThread(@NonNull Runnable r) {
                String processName = "Message-Async-Inflater" + this.mCount.getAndIncrement();
                return new CMThread(r, processName,"Message-Async-Inflater");
            }
        });
        sExecutor.allowCoreThreadTimeOut(true);
    }


    /**
     * Per instance. The lowest priority value is taken first, and requests with equal priority
     * have no guaranteed order.
     */
    private PriorityBlockingQueue<InflateRequest> mQueue = new PriorityBlockingQueue<>(16);

    /**
     * Callback interface for {@link #inflate(int, ViewGroup, OnInflateFinishedListener)}.
     */
    public interface OnInflateFinishedListener {

        /**
         * Called on the background thread when the inflation of this layout completes.
         *
         * @param view     The newly created View hierarchy, or null if inflation failed.
         * @param resid    The resource ID of the layout (see
         *                 {@link #inflate(int, ViewGroup, OnInflateFinishedListener)})
         * @param parent   The parent the View should get attached to.
         * @see #inflate(int, ViewGroup, OnInflateFinishedListener)
         */
        void onInflateFinished(View view, int resid, @Nullable ViewGroup parent);
    }

    private static class InflateRequest implements Comparable<InflateRequest> {
        MsgAsyncLayoutInflater inflater;
        @Nullable
        ViewGroup parent;
        int resid;
        int priority;
        View view;
        OnInflateFinishedListener callback;

        InflateRequest() {
        }

        /**
         * A smaller priority number sorts earlier, so it is inflated sooner.
         */
        public int compareTo(@NonNull InflateRequest other) {
            if (priority == other.priority)
                return 0;
            else if (priority < other.priority)
                return -1;

            return 1;
        }
    }

    /**
     * Bare tags such as "TextView" are tried under android.widget., android.webkit. and
     * android.app. before the base class lookup.
     */
    private static class BasicInflater extends LayoutInflater {
        private static final String[] sClassPrefixList = {
                "android.widget.",
                "android.webkit.",
                "android.app."
        };

        BasicInflater(Context context) {
            super(context);
        }

        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            // Clones must also be BasicInflater so they keep the prefix lookup.
            return new BasicInflater(newContext);
        }

        @Override
        protected View onCreateView(String name, AttributeSet attrs)
                throws ClassNotFoundException {
            for (String prefix : sClassPrefixList) {
                try {
                    View view = createView(name, prefix, attrs);
                    if (view != null) {
                        return view;
                    }
                } catch (ClassNotFoundException e) {
                    // In this case we want to let the base class take a crack
                    // at it.
                }
            }

            return super.onCreateView(name, attrs);
        }
    }

    public MsgAsyncLayoutInflater(@NonNull Context context) {
        mInflater = new BasicInflater(context);
    }

    @UiThread
    public void inflate(@LayoutRes int resid, @Nullable ViewGroup parent,
            @NonNull OnInflateFinishedListener callback) {
        inflate(resid, parent, 5, callback);
    }

    @UiThread
    public void inflate(@LayoutRes int resid, @Nullable ViewGroup parent, int priority,
            @NonNull OnInflateFinishedListener callback) {
        // The callback is checked before the config switch, so a null callback throws even when
        // inflation is skipped.
        if (callback == null) {
            throw new NullPointerException("callback argument may not be null!");
        }
        String channelMessage7xClosed = ConfigCenterManager.getBusinessConfig("AsyncLayoutInflaterClose7x","1");
        // async inflation is switched off on Android 7.x when the config says so
        if(("1".equals(channelMessage7xClosed) && (Build.VERSION_CODES.N == Build.VERSION.SDK_INT || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1))){
            MessageLog.e(TAG,"ignore|inflate|"+resid);
            return;
        }
        // Pooled requests come back reset by releaseRequest, and every field is reassigned below.
        InflateRequest request = obtainRequest();

        request.inflater = this;
        request.resid = resid;
        request.priority = priority;
        request.parent = parent;
        request.callback = callback;

        mQueue.offer(request);

        // Each call adds one request and one runnable. A runnable takes whichever request has the
        // lowest value at that moment, not necessarily its own.
        sExecutor.execute(new InflateRunnable());
    }

    private InflateRequest obtainRequest() {
        InflateRequest obj = mRequestPool.acquire();
        if (obj == null) {
            obj = new InflateRequest();
        }
        return obj;
    }

    private void releaseRequest(InflateRequest obj) {
        obj.callback = null;
        obj.inflater = null;
        obj.parent = null;
        obj.resid = 0;
        obj.priority = 5;
        obj.view = null;
        mRequestPool.release(obj);
    }

    private class InflateRunnable implements Runnable {
        public void run() {
            InflateRequest request;
            try {
                request = mQueue.take();
            } catch (InterruptedException ex) {
                MessageLog.w(TAG, ex);
                return;
            }

            try {
                // attachToRoot is false: the parent only supplies layout params, and the views are
                // built on a pool thread.
                request.view = request.inflater.mInflater.inflate(
                        request.resid, request.parent, false);
            } catch (RuntimeException ex) {
                MessageLog.e(TAG, "Failed to inflate resource in the background! Retrying on the UI"
                        + " thread", ex);
                // In debug builds the exception escapes, so the callback is not called and the
                // request is not returned to the pool. Otherwise the callback gets a null view.
                if(Env.isDebug()){
                    throw ex;
                }
            }
            request.callback.onInflateFinished(
                    request.view, request.resid, request.parent);
            releaseRequest(request);
        }
    }
}
