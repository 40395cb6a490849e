// Stand-in for the metric kit's com.taobao.metrickit.collector.DefaultCollector: the collector of
// processors that take the events as they come, without sampling anything of their own.
package com.taobao.metrickit.collector;

public class DefaultCollector {
}
