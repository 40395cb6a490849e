// Stand-in for the scan service's recognition engine (com.alipay.mobile.bqcscanservice.BQCScanEngine):
// the base of an engine class and the callback an engine reports its results to.
package com.alipay.mobile.bqcscanservice;

public abstract class BQCScanEngine {
    public interface EngineCallback {
    }
}
