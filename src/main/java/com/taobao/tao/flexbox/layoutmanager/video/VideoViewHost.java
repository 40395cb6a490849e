package com.taobao.tao.flexbox.layoutmanager.video;

import android.view.View;

/**
 * <p>
 *   {@link VideoPlaybackManager}统筹所有视频播放，而{@code ListView}是一个需要
 * 回收复用的容器，{@link VideoViewHost}将这两个概念带了起来。{@link VideoViewHost}会与
 * Item是close关系，一般而言可以通过{@link View#setTag(int, Object)}传递。
 * </p>
 * <p>
 *     Item不可见时停止播放，被回收以及被重用时释放
 * </p>
 * <p>
 *     当Item不可见时需要主动去触发停止播放，此时需要提供标识参数来应对复杂场景，Item唯一
 *     标识是可以一般的标识，比如说是某个Item的索引或者是Item对象，这由外部开发者自行定。
 * 由{@link VideoPlaybackManager} 分发事件
 * </p>
 */
public interface VideoViewHost{
    /**
     * 将容器view内可能存在的视频组件添加进来
     * @param view 视频容器
     */
    void attachView(View view);

    /**
     * 在view不可见的时候，可以=是Item滚动以及各种导致不可见的情况，此时需要将所有
     * 视频停止播放
     * @param args view的标识
     */
    boolean shouldStop(Object args);

    /**
     * 从指定父View中移除与视频组件相关的view
     * @param view 视频容器
     */
    void detachView(View view);

    /**
     * 在Item被重用或者被回收时需要执行视频资源释放，防止内存泄漏
     * @param args view的标识
     */
    boolean shouldRelease(Object args);

    /**
     * 获取宿主view
     * @return 宿主view
     */
    View getContainer();
}
