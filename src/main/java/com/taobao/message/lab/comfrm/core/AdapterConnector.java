package com.taobao.message.lab.comfrm.core;

import java.util.List;
import java.util.Map;

/**
 * 用于adapter填充的Connector，与Connector一致，但是传入了position参数
 */
public interface AdapterConnector<STATE extends State> {
    /**
     * 定义子组件中共享State的映射关系
     *
     * @param state - 当前全局state
     * @param position - 组件在adapter中的编号
     * @return 「子状态」
     */
    STATE mapState(Map<String, State> state, int position);

    /**
     * 定义当前组件状态在全局组件上的映射
     *
     * @param fatherState - 容器组件的State
     * @param childState - 子组件的State
     * @param position - 组件在adapter中的编号
     * @return 更新后的全局State
     */
    Map<String, State> publishState(Map<String, State> fatherState, STATE childState, int position);

    /**
     * 定义子组件中需要读取的State Keys
     * 
     * @return 子组件GetState时需要的Key
     */
    List<String> readStateKey();
    
    /**
     * 定义子组件中需要写入的State Keys
     *
     * @return 子组件PublishState时需要的Key，当前组件也能够提前感知到期望的写入Key
     */
    List<String> writeStateKey();
}
