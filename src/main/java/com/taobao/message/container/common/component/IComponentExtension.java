package com.taobao.message.container.common.component;

import android.support.annotation.NonNull;

import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;

/**
 * 组件扩展
 * <p>
 *     用于Component无法向父组件传递event的情况，以及组件的扩展.
 * </p>
 */
public interface IComponentExtension<C extends IComponentized> {
    /**
     * 扩展名. 该扩展名在一个Component内唯一，用于扩展功能的检索.
     * @return 返回扩展名
     */
    @NonNull String getName();

    /**
     * 挂载组件扩展
     * @param component 挂载到的组件
     */
    void componentWillMount(@NonNull C component);

    /**
     * 挂载完毕
     */
    void componentDidMount();

    /**
     * 接收新属性
     */
    void componentWillReceiveProps();

    /**
     * 组件卸载
     */
    void componentWillUnmount();


    /**
     * Return true to stop the event before this component or its parents handle it.
     */
    boolean intercept(BubbleEvent<?> event);

    /**
     * 处理事件
     * @param event 要处理的事件
     *
     * @return 返回处理结果，为true表示事件已经被消费，不再向父级组件传递. false为继续向父级组件传递
     */
    boolean handleEvent(BubbleEvent<?> event);

    /**
     * Receives notify events passed along by the owning component or set.
     */
    void onReceive(NotifyEvent<?> event);

    /**
     * Called before componentWillMount; sets register their child extensions here.
     */
    void onCreate(OpenContext openContext);

    /**
     * 返回该extension是否为默认存在
     * @return
     */
    boolean isDefault();

    /**
     * 返回延迟加载所需时间
     * @return 返回延迟初始化组件扩展的时间，单位为毫秒
     */
    long delayInitTime();

    /**
     * 返回该扩展对应的组件的类型
     * @return
     */
    Class<?> getBindingComponentClass();
}
