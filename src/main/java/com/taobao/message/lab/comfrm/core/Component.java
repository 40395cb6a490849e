package com.taobao.message.lab.comfrm.core;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 组件的定义，定义了MVI的架构的四个核心逻辑
 */
@Keep
public interface Component<STATE extends State> {
    /**
     * 定义组件的初始状态
     *
     * @return 定义组件的初始状态
     */
    STATE initState();

    /**
     * 定义组件的transformer
     *
     * @return Transformer对象
     */
    Transformer<STATE> transformer();

    /**
     * 定义组件的effect
     *
     * @return Effect对象
     */
    Effect effect();

    /**
     * 定义组件的viewBuilder
     *
     * @return ViewBuilder对象
     */
    ViewBuilder viewBuilder();


    /**
     * 声明子组件的列表，在View Build、Effect Dispatch和 Action Dispatch时使用
     * 
     * @return 子组件列表
     */
    List<Dependency> dependencies();

    /**
     * 声明 Adapter 动态子组件
     * 
     * @return adapter
     */
    Adapter dependencyAdapter();
}
