package com.alibaba.ariver.tracedebug.core;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

/**
 * Lifecycle: install, then init per page, then initialTraceDebug when the IDE reports its start
 * time, and uninstall at the end. The implementation ignores calls until install has succeeded.
 */
@DefaultImpl("com.alibaba.ariver.tracedebug.core.TraceDebugEngineImpl")
public interface TraceDebugEngine extends Proxiable {

    /**
     * 安装TraceDebugEngine到App中
     *
     * @param app
     * @param startParams
     */
    void install(App app, Bundle startParams);

    /**
     * 在Page init时需要调用一次
     *
     * @param page
     */
    void init(Page page);
    /**
     * 当TraceDebugEngine安装到App中，可以通过此方法返回TraceDataReporter，对client端进行性能监控
     *
     * @return 返回TraceDataReporter，用于发送性能日志给IDE
     */
    TraceDataReporter getReporter();

    /**
     * TraceDebugEngine是否已安装到App中
     *
     * @return true:已安装，可以正常被调用;false:当前阶段还不能正常调用
     */
    boolean isActive();

    /**
     * TraceDataReporte发送IDE连接成功状态
     *
     * @return true:IDE连接成功，日志可直接发送给IDE端;false:IDE连接不成功
     */
    boolean isConnected();

    /**
     * 设置WebSocket地址
     *
     * @param wsAddr：wsAddr WS整链路socket地址
     */
    void forceSetWebSocketAddr(String wsAddr);

    /**
     * 整链路数据采集登录时间从IDE端返回到APPX中
     *
     * @param page        初始化整链路数据采集的page对象
     * @param initialTime 初始化的时间
     */
    void initialTraceDebug(final Page page, long initialTime);

    /**
     * 移除掉各种listener或者trace数据轮询上报
     *
     * @param app 卸载TraceDebugEngin的app对象
     */
    void uninstall(App app);
}
