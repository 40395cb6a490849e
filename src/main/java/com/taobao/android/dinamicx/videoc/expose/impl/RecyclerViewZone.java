package com.taobao.android.dinamicx.videoc.expose.impl;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.android.dinamicx.videoc.expose.zone.ExposeCache;
import com.taobao.android.dinamicx.videoc.expose.zone.ExposeZone;
import com.taobao.android.dinamicx.videoc.expose.zone.SdkLog;

import java.lang.ref.WeakReference;

/**
 * RecyclerViewZone 是 SdkLog 的子类，专门用于基于 RecyclerView 的曝光区域管理。
 *
 * @param <ExposeKey>  曝光项的唯一标识。
 * @param <ExposeData> 曝光项的数据内容。
 */
public class RecyclerViewZone<ExposeKey, ExposeData> extends SdkLog<ExposeKey, ExposeData> {
    // 弱引用 RecyclerView，避免内存泄漏
    private final WeakReference<RecyclerView> viewRef;
    private final ExposeCache<ExposeKey, ExposeData> cache;
    private final RecyclerView.OnScrollListener scrollListener;
    private final RecyclerView.OnChildAttachStateChangeListener childStateListener;
    private boolean started = false;


    /**
     * RecyclerViewZone 构造函数，增加 scene 参数
     * @param recyclerView RecyclerView 实例。
     * @param listener     监听器，监听滚动和子视图状态变化。
     * @param cache        曝光缓存，用于缓存曝光数据。
     * @param scene        曝光所属的场景标识。
     */
    public RecyclerViewZone(RecyclerView recyclerView,
                            RecyclerViewZoneListener<ExposeKey, ExposeData> listener,
                            ExposeCache<ExposeKey, ExposeData> cache,
                            String scene) {
        super(scene); // 调用父类 SdkLog 的构造函数
        this.viewRef = new WeakReference<>(recyclerView);
        this.cache = cache;
        // Both listeners are created once and kept in final fields, because removeOnScrollListener
        // and removeOnChildAttachStateChangeListener need the same instances that were added.
        this.scrollListener = new RecyclerViewZoneScrollListener<>(listener, cache, scene);
        // The child listener shares the zone's weak reference, so neither the zone nor the
        // listener keeps the RecyclerView alive.
        this.childStateListener = new RecyclerViewZoneChildStateListener<>(viewRef, listener, cache, scene);
    }


    /**
     * RecyclerViewZone 构造函数，scene 为 null
     * @param recyclerView RecyclerView 实例。
     * @param listener     监听器，监听滚动和子视图状态变化。
     * @param cache        曝光缓存，用于缓存曝光数据。
     */
    public RecyclerViewZone(RecyclerView recyclerView,
                            RecyclerViewZoneListener<ExposeKey, ExposeData> listener,
                            ExposeCache<ExposeKey, ExposeData> cache) {
        // Zones built through this constructor get the default scene of their base.
        this(recyclerView, listener, cache, null); // 默认 scene 为 null
    }
    /**
     * 获取曝光缓存实例。
     *
     * @return 当前的曝光缓存。
     */
    @NonNull
    @Override
    public ExposeCache<ExposeKey, ExposeData> getCache() {
        return this.cache;
    }

    /**
     * 启动曝光区域，开始监听 RecyclerView 的滚动和子视图状态变化。
     */
    @Override
    public void start() {
        // Calling start twice is a no-op, so the same listener objects are never added to the
        // RecyclerView twice.
        if (this.isStarted()) {
            return;
        }
        RecyclerView view = this.viewRef.get();
        if (view == null) {
            return;
        }
        // The parent's start runs only once the view is known to be alive, so a zone whose
        // RecyclerView has been collected never enters the started state and a later start can try
        // again.
        super.start();
        view.addOnScrollListener(this.scrollListener); // 添加滚动监听器
        view.addOnChildAttachStateChangeListener(this.childStateListener); // 添加子视图状态变化监听器
        // The flag is set last, after both listeners are attached, so isStarted returns true only
        // when the listeners are actually registered.
        this.started = true; // 标记为已启动
    }

    /**
     * 停止曝光区域，移除所有监听器。
     */
    @Override
    public void stop() {
        if (!this.isStarted()) {
            return;
        }
        // The parent's stop always runs for a started zone, even when the RecyclerView is gone, so
        // its state is released either way.
        super.stop();
        RecyclerView view = this.viewRef.get();
        if (view == null) {
            // If the view has been collected there is nothing to detach the listeners from, but
            // the zone must still read as stopped so that start can run again.
            this.started = false; // 确保状态正确
            return;
        }
        view.removeOnScrollListener(this.scrollListener); // 移除滚动监听器
        view.removeOnChildAttachStateChangeListener(this.childStateListener); // 移除子视图状态变化监听器
        this.started = false; // 标记为未启动
    }

    /**
     * 刷新曝光区域，对当前所有子视图重新触发附加回调。
     */
    @Override
    public void refresh() {
        // Refresh does nothing unless the zone is started, so children are never reported while
        // the listeners are detached.
        if (!this.isStarted()) {
            return;
        }
        RecyclerView view = this.viewRef.get();
        if (view == null) {
            return;
        }
        RecyclerView.OnChildAttachStateChangeListener childListener = this.childStateListener;
        if (childListener == null) {
            return;
        }
        // The attach callback is replayed for every child currently laid out. This lets the
        // listener re-evaluate items that are already on screen without waiting for them to scroll
        // out and back in. Children that are not laid out get no callback.
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            childListener.onChildViewAttachedToWindow(child);
        }
    }

    /**
     * 检查曝光区域是否已启动。
     *
     * @return 如果已启动则返回 true，否则返回 false。
     */
    public boolean isStarted() {
        return this.started;
    }

    /**
     * 构建 RecyclerViewZone 的构建器，实现 ZoneBuilder 接口。
     *
     * @param <ExposeKey>  曝光项的唯一标识。
     * @param <ExposeData> 曝光项的数据内容。
     */
    public static class RecyclerViewZoneBuilder<ExposeKey, ExposeData> implements ExposeZone.ZoneBuilder<ExposeKey, ExposeData> {
        private final RecyclerView recyclerView;
        /**
         * This may stay null. The scroll and child listeners then skip every callback.
         */
        private RecyclerViewZoneListener<ExposeKey, ExposeData> listener;

        /**
         * RecyclerViewZoneBuilder 的构造函数。
         *
         * @param recyclerView RecyclerView 实例，不允许为 null。
         */
        public RecyclerViewZoneBuilder(@NonNull RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /**
         * 设置监听器。
         *
         * @param listener 监听器实例。
         * @return RecyclerViewZoneBuilder 实例，支持链式调用。
         */
        public RecyclerViewZoneBuilder<ExposeKey, ExposeData> setListener(
                RecyclerViewZoneListener<ExposeKey, ExposeData> listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 构建 RecyclerViewZone 实例。
         *
         * @param cache   曝光缓存实例。
         * @return RecyclerViewZone 实例。
         */
        public RecyclerViewZone<ExposeKey, ExposeData> createZone(
                @NonNull ExposeCache<ExposeKey, ExposeData> cache) {
            // Uses the constructor without a scene, so the zone gets the default scene.
            return new RecyclerViewZone<>(recyclerView, listener, cache);
        }
        /**
         * 构建 RecyclerViewZone 实例，增加 scene 参数。
         *
         * @param cache        曝光缓存实例。
         * @param scene        曝光所属的场景标识。
         * @return RecyclerViewZone 实例。
         */
        public RecyclerViewZone<ExposeKey, ExposeData> createZoneWithScene(
                @NonNull ExposeCache<ExposeKey, ExposeData> cache,
                @NonNull String scene) {
            return new RecyclerViewZone<>(recyclerView, listener, cache, scene);
        }

        /**
         * This raw-typed override forwards to createZone, so build and createZone return the same
         * kind of zone.
         */
        @Override
        public ExposeZone build(@NonNull ExposeCache cache) {
            return createZone(cache);
        }

        @Override
        public ExposeZone buildWithScene(@NonNull ExposeCache cache, @NonNull String scene) {
            return createZoneWithScene(cache, scene);
        }
    }

    /**
     * 监听器接口，用于接收 RecyclerView 的滚动和子视图状态变化回调。
     *
     * @param <ExposeKey>  曝光项的唯一标识。
     * @param <ExposeData> 曝光项的数据内容。
     */
    public interface RecyclerViewZoneListener<ExposeKey, ExposeData> {
        /**
         * 当 RecyclerView 滚动时调用。
         *
         * @param cache      曝光缓存实例。
         * @param scene      曝光所属的场景标识。
         * @param recyclerView RecyclerView 实例。
         * @param dx         水平滚动距离。
         * @param dy         垂直滚动距离。
         */
        void onScrolled2(ExposeCache<ExposeKey, ExposeData> cache, String scene, RecyclerView recyclerView, int dx, int dy);

        /**
         * 当 RecyclerView 的滚动状态改变时调用。
         *
         * @param cache       曝光缓存实例。
         * @param scene       曝光所属的场景标识。
         * @param recyclerView RecyclerView 实例。
         * @param newState    新的滚动状态。
         */
        void onScrollStateChanged2(ExposeCache<ExposeKey, ExposeData> cache, String scene, RecyclerView recyclerView, int newState);

        /**
         * 当子视图被附加到窗口时调用。
         *
         * @param cache      曝光缓存实例。
         * @param scene      曝光所属的场景标识。
         * @param recyclerView RecyclerView 实例。
         * @param child      被附加的子视图。
         */
        void onChildAttached(ExposeCache<ExposeKey, ExposeData> cache, String scene, RecyclerView recyclerView, View child);

        /**
         * 当子视图从窗口中分离时调用。
         *
         * @param cache      曝光缓存实例。
         * @param scene      曝光所属的场景标识。
         * @param recyclerView RecyclerView 实例。
         * @param child      被分离的子视图。
         */
        void onChildDetached(ExposeCache<ExposeKey, ExposeData> cache, String scene, RecyclerView recyclerView, View child);
    }

    /**
     * RecyclerViewZone 的滚动监听器，监听滚动事件并通知监听器。
     *
     * @param <ExposeKey>  曝光项的唯一标识。
     * @param <ExposeData> 曝光项的数据内容。
     */
    public static class RecyclerViewZoneScrollListener<ExposeKey, ExposeData> extends RecyclerView.OnScrollListener {
        private final RecyclerViewZoneListener<ExposeKey, ExposeData> listener;
        private final ExposeCache<ExposeKey, ExposeData> cache;
        private final String scene;

        /**
         * RecyclerViewZoneScrollListener 的构造函数。
         *
         * @param listener 监听器，用于处理滚动事件。
         * @param cache    曝光缓存实例。
         * @param scene    曝光所属的场景标识。
         */
        public RecyclerViewZoneScrollListener(RecyclerViewZoneListener<ExposeKey, ExposeData> listener,
                                              ExposeCache<ExposeKey, ExposeData> cache,
                                              String scene) {
            this.listener = listener;
            this.cache = cache;
            this.scene = scene;
        }

        /**
         * 当 RecyclerView 滚动时调用。
         *
         * @param view RecyclerView 实例。
         * @param dx   水平滚动距离。
         * @param dy   垂直滚动距离。
         */
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            // A null listener is allowed. Scroll events are then still delivered to the
            // RecyclerView, and only the forwarding is skipped.
            if (this.listener != null) {
                this.listener.onScrolled2(cache, scene, view, dx, dy);
            }
        }

        /**
         * 当 RecyclerView 的滚动状态改变时调用。
         *
         * @param view      RecyclerView 实例。
         * @param newState  新的滚动状态。
         */
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            if (this.listener != null) {
                this.listener.onScrollStateChanged2(cache, scene, view, newState);
            }
        }
    }

    /**
     * RecyclerViewZone 的子视图状态监听器，监听子视图的附加和分离事件，并通知监听器。
     *
     * @param <ExposeKey>  曝光项的唯一标识。
     * @param <ExposeData> 曝光项的数据内容。
     */
    public static class RecyclerViewZoneChildStateListener<ExposeKey, ExposeData> implements RecyclerView.OnChildAttachStateChangeListener {
        private final WeakReference<RecyclerView> viewRef;
        private final RecyclerViewZoneListener<ExposeKey, ExposeData> listener;
        private final ExposeCache<ExposeKey, ExposeData> cache;
        private final String scene;

        /**
         * RecyclerViewZoneChildStateListener 的构造函数。
         *
         * @param viewRef  弱引用的 RecyclerView 实例。
         * @param listener 监听器，用于处理子视图状态变化事件。
         * @param cache    曝光缓存实例。
         * @param scene    曝光所属的场景标识。
         */
        public RecyclerViewZoneChildStateListener(WeakReference<RecyclerView> viewRef,
                                                  RecyclerViewZoneListener<ExposeKey, ExposeData> listener,
                                                  ExposeCache<ExposeKey, ExposeData> cache,
                                                  String scene) {
            this.viewRef = viewRef;
            this.listener = listener;
            this.cache = cache;
            this.scene = scene;
        }

        /**
         * 当子视图被附加到窗口时调用。
         *
         * @param view 被附加的子视图。
         */
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (viewRef == null) {
                return;
            }
            RecyclerView recyclerView = this.viewRef.get();
            // A callback that arrives after the RecyclerView has been collected is dropped, so the
            // listener always receives a live RecyclerView.
            if (this.listener != null && recyclerView != null) {
                this.listener.onChildAttached(cache, scene, recyclerView, view);
            }
        }

        /**
         * 当子视图从窗口中分离时调用。
         *
         * @param view 被分离的子视图。
         */
        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (viewRef == null) {
                return;
            }
            RecyclerView recyclerView = this.viewRef.get();
            if (this.listener != null && recyclerView != null) {
                this.listener.onChildDetached(cache, scene, recyclerView, view);
            }
        }
    }
}
