/*
 * Declares the configuration contract for the A/B test component. Callers pass a non-null Context
 * to set up or refresh it, and can switch it on or off and choose its UTABMethod. The rest are
 * read-only queries: feature flags, limits and times, a package-name check, and membership tests
 * keyed by Long experiment ids.
 */
package com.alibaba.ut.abtest.config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.ut.abtest.UTABMethod;

/**
 * ab-test配置项
 */
public interface ABTestConfig {

	public void initialize(@NonNull Context context);

	public void setEnabled(boolean enabled);

	UTABMethod getMethod();

	void setMethod(UTABMethod method);

	public void refresh(@NonNull Context context);

	public boolean isInitialized();

	public boolean isSecure();

	public boolean isDebugMode();

	public boolean isUtEnabled();

	public boolean isAllowBeta();

	public boolean isLogEnabled();

	public int getCacheLimit();

	boolean isCacheEnabled();

	public long getUpdateTime();

	/**
	 * The answer is per package name, so one config can allow some callers and refuse others.
	 */
	public boolean isAllowed(String packageName);

	public long getExpVersion();

	public long getFetchInterval();

	public boolean isRetryEnabled();

	public boolean isOfflineMode();

	public boolean isPushEnabled();

	public boolean isRealtime();

	public boolean isTracking();

	public boolean isAutoTrack();

	public boolean isWifiOnly();

	public boolean isSilent();

	public boolean isPreview();

	public boolean isForceUpdate();

	public boolean isNewUser();

	public boolean isTestMode();

	public long getSessionTime();

	public boolean isSampling();

	/**
	 * These three tests take a boxed Long, so a caller can pass null; how null is treated is left
	 * to the implementation.
	 */
	public boolean isBucketed(Long experimentId);

	public boolean isExcluded(Long experimentId);

	public boolean containsExperiment(Long experimentId);

}
