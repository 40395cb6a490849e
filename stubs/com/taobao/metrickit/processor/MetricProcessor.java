// Stand-in for the metric kit's com.taobao.metrickit.processor.MetricProcessor: a processor of the
// events it names, writing into its storage; the metric kit's dispatcher is not here.
package com.taobao.metrickit.processor;

import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.model.IDomainStorage;

public abstract class MetricProcessor<C, R> {
    private final MetricContext metricContext;
    private final IDomainStorage storage;
    private final C collector;

    public MetricProcessor(MetricContext metricContext, IDomainStorage storage, C collector) {
        this.metricContext = metricContext;
        this.storage = storage;
        this.collector = collector;
    }

    protected abstract int[] getProcessEvents();

    protected abstract void doProcess(R result);

    protected MetricContext getMetricContext() {
        return metricContext;
    }

    protected IDomainStorage getStorage() {
        return storage;
    }
}
