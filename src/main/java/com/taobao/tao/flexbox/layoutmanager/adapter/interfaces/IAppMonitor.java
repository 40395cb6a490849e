package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import java.util.List;
import java.util.Map;

/**
 * The layout engine's monitor channel: failure alarms and registered measure points, handed to
 * the host's app monitor.
 */
public interface IAppMonitor {

    void alarmCommitFail(String module, String monitorPoint, String errorCode, String errorMsg, String arg);

    /**
     * Declares a measure point with its measure and dimension names (either may be null).
     */
    void registerStat(String module, String monitorPoint, List<String> measureSet, List<String> dimensionSet, boolean needCommit);

    void statCommit(String module, String monitorPoint, Map<String, Double> measureValues, Map<String, String> dimensionValues);
}
