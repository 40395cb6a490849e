/*
 * Holds the start parameters and network config of a tool session and offers shortcuts through
 * them. The derived getters read through the stored objects with no null checks. Both setters must
 * therefore run before getDeviceId, getStartClientBundle, getStartParam or isNetWorkMode is
 * called.
 */
package com.alibaba.ariver.tools.core;

import android.os.Bundle;

import com.alibaba.ariver.app.api.activity.StartClientBundle;

public class RVToolsContext {

    private RVToolsStartParam mRVToolsStartParam;

    private RVToolsNetWorkConfig mNetWorkConfig;

    public RVToolsStartParam getRVToolsStartParam() {
        return mRVToolsStartParam;
    }

    public RVToolsNetWorkConfig getNetWorkConfig() {
        return mNetWorkConfig;
    }

    public void setRVToolsStartParam(RVToolsStartParam RVToolsStartParam) {
        mRVToolsStartParam = RVToolsStartParam;
    }

    public void setNetWorkConfig(RVToolsNetWorkConfig netWorkConfig) {
        mNetWorkConfig = netWorkConfig;
    }

    public String getDeviceId() {
        return mNetWorkConfig.getDeviceId();
    }

    public StartClientBundle getStartClientBundle() {
        return getRVToolsStartParam().getTinyAppStartClientBundle();
    }

    public Bundle getStartParam() {
        return getStartClientBundle().startParams;
    }

    public boolean isNetWorkMode() {
        return getRVToolsStartParam().getStartMode() == RVToolsStartMode.NETWORK;
    }
}
