// Stand-in for the business error reporter SDK's com.alibaba.ha.bizerrorreporter.module.AggregationType:
// how the report server groups reports (by stack trace or by content).
package com.alibaba.ha.bizerrorreporter.module;

public enum AggregationType {
    STACK,
    CONTENT
}
