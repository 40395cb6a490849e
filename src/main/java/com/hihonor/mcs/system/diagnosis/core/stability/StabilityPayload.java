package com.hihonor.mcs.system.diagnosis.core.stability;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the diagnosis service reports about stability: the app's tombstones, crashes and kills. It
 * arrives serialized through shared memory.
 */
public class StabilityPayload implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<TombstoneMetric> tombstoneMetrics = new ArrayList<>();
    private List<CrashMetirc> crashMetircs = new ArrayList<>();
    private List<KilledMetric> killedMetrics = new ArrayList<>();

    public StabilityPayload() {
    }

    public List<TombstoneMetric> getTombstoneMetrics() {
        return tombstoneMetrics;
    }

    public List<CrashMetirc> getCrashMetircs() {
        return crashMetircs;
    }

    public List<KilledMetric> getKilledMetrics() {
        return killedMetrics;
    }
}
