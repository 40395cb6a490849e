package com.hihonor.mcs.system.diagnosis.core.performance;

import java.io.Serializable;

/**
 * What the diagnosis service reports about performance. It arrives serialized through shared
 * memory; nothing here reads its content yet.
 */
public class PerformancePayload implements Serializable {
    private static final long serialVersionUID = 1L;

    public PerformancePayload() {
    }
}
