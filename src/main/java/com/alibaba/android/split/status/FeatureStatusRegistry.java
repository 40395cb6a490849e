/*
 * Keeps feature install states and sends changes to every registered all-feature observer.
 * Observers are stored wrapped and keyed by class name, and the map is locked during registration
 * and each broadcast. A change is first checked against the bundle info from BundleInfoManager,
 * then handed to each wrapper, which runs the callback on its executor or inline on the caller's
 * thread.
 */
package com.alibaba.android.split.status;

import android.text.TextUtils;

import com.android.tools.bundleInfo.BundleInfoManager;
import com.android.tools.bundleInfo.DynamicFeatureInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * 维护功能安装状态的注册中心，提供注册查询接口
 */
public class FeatureStatusRegistry implements IFeatureRegistry , StatusObserveble {

    private Map<String /* featureName */, Integer> mFeatureStatusCache = new ConcurrentHashMap<>();
    private Map<String, FeaturesStatusObserver> mObservers = new HashMap<>();

    /**
     * 注册功能观测者
     */
    public void registerObserver(FeaturesStatusObserver o, Executor executor)
    {
        // No single feature name is given, so this wrapper always takes the all-features branch of
        // run().
        StatusObserverWrapper wrapper = new StatusObserverWrapper(null, null, o, executor);
        synchronized (mObservers) {
            // Keyed by the observer's class name, so registering a second observer of the same
            // class replaces the first.
            mObservers.put(o.getClass().getName(), wrapper);
        }
    }

    /**
     * 通知功能状态变化入口
     */
    @Override
    public void notifyFeatureStatusChange(String featureName, int featuresInstallStatus) {
        mFeatureStatusCache.put(featureName, featuresInstallStatus);
        synchronized (mObservers) {
            DynamicFeatureInfo info = BundleInfoManager.instance().getDynamicFeatureInfo(featureName);
            // Observers are told only when the feature is known to BundleInfoManager and its
            // recorded status is not -1; the cache above is updated either way.
            if(info!=null && info.status!=-1)
            {
                for (FeaturesStatusObserver o : mObservers.values()) {
                    o.onFeaturesStatusChange(featureName, featuresInstallStatus);
                }
            }
        }
    }

    @Override
    public void invalidHistoryFeatureInfo(String currAppVersion, String featureName) {
        synchronized (mObservers) {
            DynamicFeatureInfo info = BundleInfoManager.instance().getDynamicFeatureInfo(featureName);
            // Sends status -1 to every observer when the recorded feature belongs to a different
            // app version; an unknown feature or a matching version sends nothing.
            if(info!=null && !info.appVersion.equals(currAppVersion))
            {
                // 安装状态异常
                for (FeaturesStatusObserver o : mObservers.values()) {
                    o.onFeaturesStatusChange(featureName, -1);
                }
            }
        }
    }

    /**
     * 查询功能安装状态
     */
    public int getFeatureStatus(String featureName) {
        // Unknown features report 0; otherwise the status stored in the bundle info is returned.
        if(BundleInfoManager.instance().getDynamicFeatureInfo(featureName) != null){
            return BundleInfoManager.instance().getDynamicFeatureInfo(featureName).status;
        }
        return 0;
    }

    private class StatusObserverWrapper implements FeaturesStatusObserver, Runnable{
        private final Executor mExecutor;
        private String mFatureName;
        private FeatureStatusObserver featureStatusObserver;
        private FeaturesStatusObserver featuresStatusObserver;

        private String updateFeatureName;
        private int mStatus;

        public StatusObserverWrapper(String featureName, FeatureStatusObserver statusObserver,
                                     FeaturesStatusObserver statusObserverAll, Executor executor) {
            featureStatusObserver = statusObserver;
            featuresStatusObserver = statusObserverAll;
            mFatureName = featureName;
            mExecutor = executor;
        }

        @Override
        public void onFeaturesStatusChange(String featureName, int status) {
            // Name and status are stored in fields before dispatch; each queued run gets its own
            // copy, so a second change before the executor runs does not overwrite the first.
            updateFeatureName = featureName;
            mStatus = status;
            if(mExecutor != null) {
                // The copy carries a null executor, so when the executor runs it, run() calls the
                // observer directly instead of queuing again.
                StatusObserverWrapper task = new StatusObserverWrapper(mFatureName, featureStatusObserver,
                        featuresStatusObserver, null);
                task.updateFeatureName = featureName;
                task.mStatus = status;
                mExecutor.execute(task);
            }else {
                // Without an executor the callback runs on the notifying thread while the registry
                // still holds the observer lock.
                run();
            }
        }

        @Override
        public void run(){
            // A wrapper bound to a feature name calls the single-feature observer only for that
            // feature; any other change, or a wrapper with no name, goes to the all-features
            // observer.
            if(!TextUtils.isEmpty(mFatureName) && mFatureName.equals(updateFeatureName)){
                featureStatusObserver.onFeatureStatusChange(mStatus);
            }else {
                featuresStatusObserver.onFeaturesStatusChange(updateFeatureName, mStatus);
            }
        }
    }
}
