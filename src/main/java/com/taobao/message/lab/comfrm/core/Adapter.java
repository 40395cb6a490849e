package com.taobao.message.lab.comfrm.core;

import java.util.List;

/**
 * 用于承载动态组件的模型
 */
public interface Adapter<STATE extends State> {
    /**
     * 定义adapter的控制方法.
     *
     * @param state - 当前全局state
     * @param position - adapter中的位置offset
     * @return 描述当前位置的完整路径tag
     */
    String select(STATE state, int position);

    /**
     * 定义adapter所控制的view的数量
     *
     * @param state - 当前全局state
     * @return 当前状态下的adapter的view数量
     */
    int itemCount(STATE state);

    /**
     * 子组件池
     * 
     * @return 子组件列表 标记tag在该列表中不能重复，尽量使用简短的字符来标记tag
     */
    List<Dependency> pool();
}
