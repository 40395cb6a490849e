package com.taobao.message.datasdk.openpoint;

import com.taobao.message.datasdk.calucatorcenter.inject.ISubDataInject;
import com.taobao.message.datasdk.calucatorcenter.observer.IDataChangeDispatch;

/**
 * @param <MAIN_DATA>
 * @param <SUB_DATA>
 * @ClassName IMergeSubDataOpenPoint
 * @Description 合并子数据开放点 定制业务接口
 */
public interface IMergeSubDataOpenPoint<MAIN_DATA, INIT_CONTEXT, SUB_DATA> extends ISubDataInject<MAIN_DATA, SUB_DATA> {
    /**
     * 初始化回调
     *
     * @param context
     * @param dispatch
     */
    void onInit(INIT_CONTEXT context, IDataChangeDispatch dispatch);

    /**
     * 反初始化回调
     */
    void onUnit();
}
