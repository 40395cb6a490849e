package com.taobao.message.kit.provider;

import java.util.Map;

/**
 * Diagnosis logs are added under keys, and clearDiagnosisLog drops all of them.
 */
public interface IStableProbeProvider {

    /**
     * append logs to stableProbe
     */
    void addDiagnosisLog(String key, Map<String, Object> extrasMap);

    /**
     * clear diagnosis logs
     */
    void clearDiagnosisLog();
}
