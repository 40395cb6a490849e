/*
 * Polls a page's view tree on the schedule handler and reports its visibility to a Callback. start
 * queues the first check after 50 ms, and each run queues the next one 75 ms later until stop.
 * Every check asks DefaultAlgorithmFactory for a fresh algorithm and maps its VisibilityResult to
 * onViewFound, onViewLost or onProgress. The view is held weakly, and after stop the callback is
 * cleared on the callback handler.
 */
package com.taobao.monitor.impl.data;

import android.view.View;

import com.taobao.monitor.impl.common.CommentSubmitter;
import com.taobao.monitor.impl.common.PageVisibleAlgorithm;
import com.taobao.monitor.impl.data.visibility.AlgorithmFactory;
import com.taobao.monitor.impl.data.visibility.DefaultAlgorithmFactory;
import com.taobao.monitor.impl.data.visibility.VisibilityAlgorithm;
import com.taobao.monitor.impl.data.visibility.VisibilityResult;
import com.taobao.monitor.impl.util.TimeUtils;

import java.lang.ref.WeakReference;

/**
 * 看控件的可见度
 */
public class PageVisibilityChecker implements VisibilityWatcher, Runnable {

    public interface Callback {

        void onViewFound(View view);

        void onViewLost(WeakReference<View> view);

        void onProgress(float progress, long interactiveTime);

    }
    /**
     * Weak, so tracking never keeps a closed page's views alive; checkView may replace it with a
     * newer view to follow.
     */
    private WeakReference<View> viewRef;
    /**
     * Volatile so that a stop from another thread is seen by the next scheduled run, which then
     * does not reschedule.
     */
    private volatile boolean stopped = false;
    private Callback callback;
    private final String pageName;
    private final AlgorithmFactory algorithmFactory = new DefaultAlgorithmFactory();
    /**
     * Optional fixed algorithm; when it is null, the factory picks one from the page name and the
     * global config.
     */
    private PageVisibleAlgorithm algorithm;

    public PageVisibilityChecker(View view, String pageName) {
        this.viewRef = new WeakReference<>(view);
        this.pageName = pageName;
    }

    public PageVisibilityChecker(View view, String pageName, PageVisibleAlgorithm algorithm) {
        this(view, pageName);
        this.algorithm = algorithm;
    }

    public PageVisibilityChecker setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void start() {
        CommentSubmitter.getInstance().getScheduleHandler().postDelayed(this, 50);
    }

    @Override
    public void stop() {
        stopped = true;
        // This removes a queued run; the flag covers a run already in progress, which then skips
        // its reschedule.
        CommentSubmitter.getInstance().getScheduleHandler().removeCallbacks(this);
        CommentSubmitter.getInstance().getCallbackHandler().post(new Runnable() {
            @Override
            public void run() {
                // 释放掉外部持有使用
                callback = null;
            }
        });
    }

    @Override
    public void run() {
        if (!stopped) {
            check();
            CommentSubmitter.getInstance().getScheduleHandler().postDelayed(this, 75);
        }
    }

    private void check() {
        View root = viewRef.get();
        if (root == null) {
            stop();
            return;
        }
        try {
            // Measures the android content frame when it is present, so window decor outside it is
            // left out; otherwise the root itself is measured.
            View content = root.findViewById(root.getResources().getIdentifier("content", "id", "android"));
            View view = content == null ? root : content;
            // 跳过大小为 0 的视图
            if (view.getHeight() * view.getWidth() == 0) {
                return;
            }
            checkView(view, root);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void checkView(View target, View root) {
        if (callback == null) {
            return;
        }
        // Taken before evaluation, so the reported time is when this check began.
        long interactiveTime = TimeUtils.currentTime();
        VisibilityAlgorithm algorithm;
        if (this.algorithm != null) {
            algorithm = algorithmFactory.create(this.algorithm, pageName, target, root);
        } else {
            algorithm = algorithmFactory.create(pageName, target, root);
        }
        if (algorithm == null) {
            return;
        }
        VisibilityResult result = algorithm.evaluate();
        if (result == null) {
            return;
        }
        View targetView = result.getSecondView();
        // Tracking moves to this view and checks it at once. The run that called this posts the
        // next check.
        if (targetView != null) {
            // 切换到新的视图继续检查
            viewRef = new WeakReference<>(targetView);
            callback.onViewFound(targetView);
            check();
            return;
        }
        // A firstView ends tracking for good: onViewLost receives it weakly and polling stops.
        if (result.getFirstView() != null) {
            callback.onViewLost(new WeakReference<>(result.getFirstView()));
            stop();
            return;
        }
        // fullyVisible overrides the ratio and reports 1.
        callback.onProgress(result.isFullyVisible() ? 1f : result.getRatio(), interactiveTime);
    }

}
