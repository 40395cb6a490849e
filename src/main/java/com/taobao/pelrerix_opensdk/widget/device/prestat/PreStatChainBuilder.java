/*
 * Links stats into a chain in the order they are added: each new stat becomes the next of the one
 * before it. build() returns the first stat, or null when none were added.
 */
package com.taobao.pelrerix_opensdk.widget.device.prestat;

import com.taobao.pelrerix_opensdk.widget.device.prestat.stats.BasePreStat;

import java.util.ArrayList;
import java.util.List;

public final class PreStatChainBuilder {

    private final List<BasePreStat> stats = new ArrayList<>();

    public PreStatChainBuilder addStat(BasePreStat stat) {
        if (!stats.isEmpty()) {
            stats.get(stats.size() - 1).setNext(stat);
        }
        stats.add(stat);
        return this;
    }

    public BasePreStat build() {
        if (stats.isEmpty()) {
            return null;
        }

        return stats.get(0);
    }
}
