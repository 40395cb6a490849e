/*
 * Copies each dependency from a DependencyProvider into the ConfigManager singleton and registers
 * the upstream and downstream connection adapters. It then starts ConfigurableInfoManager, which
 * replays the config reads and listener registrations queued before this call.
 */
package com.taobao.message.kit;

import android.support.annotation.NonNull;

import com.taobao.message.kit.network.ConnectionAdapterManager;

/**
 * deps提供能力类
 */
public class DependencyManager {

    /**
     * 注入各种第三方依赖
     */
    public static void injectDependency(@NonNull DependencyProvider dependencyProvider){
        // Each getter's result is stored as is, and a null leaves the slot null; the pinyin
        // adapter and config center are the exceptions, since they get defaults when later read.
        // Toast, multi-language, thread pool and the other slots not set here keep their own
        // setters.
        ConfigManager.getInstance().setEnvParamsProvider(dependencyProvider.getEnvParamsProvider());
        ConfigManager.getInstance().setLogAdapter(dependencyProvider.getLogAdapter());
        ConfigManager.getInstance().setTimeProvider(dependencyProvider.getTimeProvider());
        ConfigManager.getInstance().setConfigurableInfoProvider(dependencyProvider.getConfigurableInfoProvider());
        ConfigManager.getInstance().setMonitorAdapter(dependencyProvider.getMonitorProvider());
        ConfigManager.getInstance().setPinYinAdapter(dependencyProvider.getPinYinAdapter());
        ConfigManager.getInstance().setFileUploadProvider(dependencyProvider.getFileSyncProvider());
        ConfigManager.getInstance().setABSolutionProvider(dependencyProvider.getABSolutionProvider());
        ConfigManager.getInstance().setRTTraceHandler(dependencyProvider.getRTExceptionHandler());
        ConfigManager.getInstance().setConfigCenter(dependencyProvider.getConfigCenter());
        ConfigManager.getInstance().setDefaultConfigurableInfoProvider(dependencyProvider.getDefaultConfigurableInfoProvider());
        ConfigManager.getInstance().setUserTrackProvider(dependencyProvider.getUserTrackProvider());
        ConfigManager.getInstance().setPageTrackProvider(dependencyProvider.getPageTrackProvider());
        // 1: 上行连接, 2: 下行连接
        if(dependencyProvider.getUpstreamConnectionAdapter() != null) {
            ConnectionAdapterManager.instance().registerConnection(1,dependencyProvider.getUpstreamConnectionAdapter());
        }
        if(dependencyProvider.getDownstreamConnectionAdapter() != null) {
            ConnectionAdapterManager.instance().registerConnection(2,dependencyProvider.getDownstreamConnectionAdapter());
        }
        // Runs last because init forwards queued work to the ConfigurableInfoProvider set above.
        ConfigurableInfoManager.getInstance().init();
    }




}
