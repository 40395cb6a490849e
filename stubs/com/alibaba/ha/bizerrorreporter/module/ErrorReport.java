// Stand-in for the business error reporter SDK's com.alibaba.ha.bizerrorreporter.module.ErrorReport:
// one error report in the form the message runtime fills it in.
package com.alibaba.ha.bizerrorreporter.module;

import java.util.Map;

public class ErrorReport {
    public AggregationType aggregationType;
    public String module;
    public String detail;
    public String message;
    public String errorCode;
    public String version;
    public Thread thread;
    public String stackTrace;
    public Map<String, Object> extras;
}
