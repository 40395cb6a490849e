package com.taobao.pelrerix_opensdk.widget.device.prestat;

import com.taobao.pelrerix_opensdk.widget.device.prestat.stats.PreStat;

import java.util.ArrayList;
import java.util.List;

public final class PreStatChainBuilder {

    private final List<PreStat> stats = new ArrayList<>();

    /**
     * Each stat is linked to the one added before it, so checks run in insertion order. build()
     * returns the head, or null when nothing was added.
     */
    public PreStatChainBuilder addStat(PreStat stat) {
        if (!stats.isEmpty()) {
            stats.get(stats.size() - 1).setNext(stat);
        }
        stats.add(stat);
        return this;
    }

    public PreStat build() {
        if (stats.isEmpty()) {
            return null;
        }

        return stats.get(0);
    }
}
