package com.taobao.gardelix.aliliveframework.frame;

import android.view.View;

/**
 * Describe：组件接口
 */
public interface IComponent {

    /**
     * BaseFrame forwards each lifecycle call to its children in the order they were added.
     */
    void onCreate();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    /**
     * In BaseFrame, hide keeps the view's layout space while onDestroy removes it.
     */
    void hide();

    void show();

    /**
     * 观察者收到视频状态变化通知
     * @param status 视频状态
     */
    void onVideoStatusChanged(int status);

    /**
     * 通过组件名获取组件对象
     * @param name 组件名
     * @return 返回组件
     */
    IComponent getComponentByName(String name);

    /**
     * 通过组件名获取组件对应的View对象
     * @param name 组件名
     * @return 组件对应的View
     */
    View getViewByName(String name);
}
