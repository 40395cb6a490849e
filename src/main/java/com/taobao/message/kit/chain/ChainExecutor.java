package com.taobao.message.kit.chain;

import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.Map;

/**
 * 链调用执行器
 */
public interface ChainExecutor {

    /**
     * 执行业务链
     * @param type 业务/场景
     * @param param 入参
     * @param callContext 链调用的上下文
     * @param callback 结果回调
     * @param scheduler {@linkplain Scheduler}
     * @param <IN_PARAM> 入参类型
     * @param <OUT_PARAM> 出参类型
     */
    <IN_PARAM, OUT_PARAM> void execute(final int type,final IN_PARAM param,
                                       final Map<String, Object> callContext,
                                       final DataCallback<OUT_PARAM> callback,
                                       Scheduler scheduler);

    /**
     * 执行业务链
     * @param type 业务/场景
     * @param param 入参
     * @param callback 结果回调
     * @param scheduler {@linkplain Scheduler}
     * @param <IN_PARAM> 入参类型
     * @param <OUT_PARAM> 出参类型
     */
    <IN_PARAM, OUT_PARAM> void execute(final int type,final IN_PARAM param,
                                       final DataCallback<OUT_PARAM> callback,
                                       Scheduler scheduler);

    /**
     * 执行业务链
     * @param type 业务/场景
     * @param param 入参
     * @param callContext 链调用的上下文
     * @param callback 结果回调
     * @param <IN_PARAM> 入参类型
     * @param <OUT_PARAM> 出参类型
     */
    <IN_PARAM, OUT_PARAM> void execute(final int type,final IN_PARAM param, final Map<String, Object> callContext,
                                       final DataCallback<OUT_PARAM> callback);

    /**
     * 执行业务链
     * @param type 业务/场景
     * @param param 入参
     * @param callback 结果回调
     * @param <IN_PARAM> 入参类型
     * @param <OUT_PARAM> 出参类型
     */
    <IN_PARAM, OUT_PARAM> void execute(final int type,final IN_PARAM param,
                                       final DataCallback<OUT_PARAM> callback);

}
