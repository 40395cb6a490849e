/*
 * Contract through which the host app supplies the kit's dependencies.
 * DependencyManager.injectDependency reads each getter and stores the result in ConfigManager, or,
 * for the two connection adapters, in ConnectionAdapterManager, where a null adapter is not
 * registered. ConfigManager.check later throws unless the log, environment, pinyin and file-sync
 * providers were set.
 */
package com.taobao.message.kit;

import com.taobao.message.kit.network.IBaseConnectionAdapter;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.IABSolitionProvider;
import com.taobao.message.kit.provider.IConfigCenter;
import com.taobao.message.kit.provider.IDefaultConfigurableInfoProvider;
import com.taobao.message.kit.provider.IRTExceptionHandler;
import com.taobao.message.kit.provider.LogProvider;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.provider.PageTrackProvider;
import com.taobao.message.kit.provider.PinYinProvider;
import com.taobao.message.kit.provider.TimeProvider;
import com.taobao.message.kit.provider.UserTrackProvider;

public interface DependencyProvider {
    /**
     * 日志提供器
     */
    LogProvider getLogAdapter();

    /**
     * 环境参数提供器
     */
    EnvParamsProvider getEnvParamsProvider();

    /**
     * 时间提供器
     */
    TimeProvider getTimeProvider();

    /**
     * 监控提供器
     */
    MonitorProvider getMonitorProvider();

    /**
     * 拼音提供器
     */
    PinYinProvider getPinYinAdapter();
    // 获取FileSync
    FileSyncProvider getFileSyncProvider();
    // 获取ConfigurableInfoProvider
    ConfigurableInfoProvider getConfigurableInfoProvider();

    /**
     * 上行连接器
     */
    IBaseConnectionAdapter getUpstreamConnectionAdapter();

    /**
     * 下行连接器
     */
    IBaseConnectionAdapter getDownstreamConnectionAdapter();

    /**
     * UT提供器
     */
    UserTrackProvider getUserTrackProvider();

    /**
     * Stored as is and returned by ConfigManager.getABSolutionProvider; null stays null.
     */
    IABSolitionProvider getABSolutionProvider();

    /**
     * Stored through ConfigManager.setRTTraceHandler and read back through getRTExceptionHandler.
     */
    IRTExceptionHandler getRTExceptionHandler();

    PageTrackProvider getPageTrackProvider();

    /**
     * May return null; ConfigManager then supplies a default center that answers every lookup with
     * the caller's default value.
     */
    IConfigCenter getConfigCenter();

    /**
     * Stored as is in ConfigManager with no default; null stays null.
     */
    IDefaultConfigurableInfoProvider getDefaultConfigurableInfoProvider();

}
