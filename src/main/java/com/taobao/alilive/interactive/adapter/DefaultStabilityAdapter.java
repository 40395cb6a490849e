/*
 * Forwards stability success and failure reports straight to the AppMonitor alarm API, so each
 * module, monitor point and argument string reaches it unchanged.
 */
package com.taobao.alilive.interactive.adapter;

import com.alibaba.mtl.appmonitor.AppMonitor;

public class DefaultStabilityAdapter implements IStabilityAdapter {
    @Override
    public void commitSuccess(String module, String monitorPoint, String args) {
        AppMonitor.Alarm.commitSuccess(module, monitorPoint, args);
    }

    @Override
    public void commitFail(String module, String monitorPoint, String args, String errMsg) {
        // With no error code given, null goes in the code slot of the five-argument alarm call.
        AppMonitor.Alarm.commitFail(module, monitorPoint, args, null, errMsg);
    }

    @Override
    public void commitFail(
            String module,
            String monitorPoint,
            String args,
            String errCode,
            String errMsg) {
        AppMonitor.Alarm.commitFail(module, monitorPoint, args, errCode, errMsg);
    }
}
