/*
 * Exposes one process-wide registry of feature install states. Status queries and all-feature
 * observer registration are forwarded to a FeatureStatusRegistry, and that same registry, wrapped
 * in a StatusObservebleInternal, is handed out as the status observation entry point.
 */
package com.alibaba.android.split.status;

import java.util.concurrent.Executor;

/**
 * 单例, 维护功能安装状态的注册中心，提供注册查询接口
 */
public class FeatureStatusManager {
    private final IFeatureRegistry mFeatureStatusRegistry = new FeatureStatusRegistry();
    private final StatusObserveble mStatusObserveble = new StatusObservebleInternal((StatusObserveble) mFeatureStatusRegistry);

    public static FeatureStatusManager getInstance()
    {
        // Holder is initialized on the first call, and class initialization runs once, so every
        // caller gets the same instance.
        return Holder.sFeatureStatusManager;
    }

    private static class Holder
    {
        private static FeatureStatusManager sFeatureStatusManager = new FeatureStatusManager();
    }

    /**
     * 功能安装状态观测能力
     */
    public StatusObserveble getStatusObserveble() {
        return mStatusObserveble;
    }

    public void registerObserver(FeaturesStatusObserver allFeatureObserver, Executor executor) {
        mFeatureStatusRegistry.registerObserver(allFeatureObserver, executor);
    }

    /**
     * 查询特定功能所在安装状态
     * @param featureName 功能名称
     * @return 安装状态
     */
    public int getFeatureStatus(String featureName) {
        return mFeatureStatusRegistry.getFeatureStatus(featureName);
    }
}
