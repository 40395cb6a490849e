package com.taobao.message.container.common.component;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.message.container.common.event.IEventNode;
import com.taobao.message.container.common.event.IEventReceiver;

import java.util.Map;

public interface IComponentized<PROPS> extends IEventNode, IEventReceiver {
    /**
     * 获取组件名字
     *
     * <p>
     *     组件名字用于标识组件, 相同名字的组件需要具有相同的功能. 每个组件都有一个名字.
     *     该名字与版本号一起可以定位到组件代码.
     * </p>
     * @return 返回组件的名字
     */
    @NonNull
    String getName();

    /**
     * 获取组件版本号
     * <p>
     *     组件版本号用于标识与组件名品配符合的代码版本号. 不同的版本可能只有实现差异, 不影响功能使用.
     *     对外统一使用组件的名字和版本号定位组件代码.
     * </p>
     *
     * @return 返回组件的版本号
     */
    int getVersion();

    /**
     * 获取组件渲染视图
     * @return 返回视图实例, 对于无渲染的组件, 接口返回null.
     */
    @Nullable
    View getUIView();

    /**
     * Component snapshot when page is in background
     * @return
     */
    @Nullable
    Map<String, Object> getSnapshot();

    /**
     * get RuntimeContext of  Component
     * @return
     */
    RuntimeContext getRuntimeContext();

    /**
     * 初始化组件
     *
     * <p>
     *     初始化时, 组件可能需要有一些参数, 通过RuntimeContext参数传递.
     * </p>
     * @param runtimeContext 运行时上下文环境
     */
    void onCreate(RuntimeContext runtimeContext);

    /**
     * 当Component即将挂载
     * <p>
     *     该方法在{@link #onCreate(RuntimeContext)} 之后被调用
     * </p>
     * @param props 属性集合
     */
    void componentWillMount(PROPS props);

    /**
     * 当Component被挂载完毕
     */
    void componentDidMount();

    /**
     * Component收到新的属性集合
     *
     * @param props 新的属性集合
     */
    void componentWillReceiveProps(PROPS props);

    /**
     * 当Component即将被移除
     */
    void componentWillUnmount();
}
