// Stand-in for the business error reporter SDK's com.alibaba.ha.bizerrorreporter.module.BizErrorModule:
// one error report, as the callers fill it in.
package com.alibaba.ha.bizerrorreporter.module;

public class BizErrorModule {
    public AggregationType aggregationType;
    public String businessType;
    public String exceptionCode;
    public String exceptionId;
    public String exceptionDetail;
    public String exceptionVersion;
    public String exceptionArg1;
    public String exceptionArg2;
    public String exceptionArg3;
    public Thread thread;
    public Throwable throwable;
}
