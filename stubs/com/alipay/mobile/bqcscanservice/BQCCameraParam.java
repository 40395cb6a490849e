// Stand-in for the scan service's camera parameters (com.alipay.mobile.bqcscanservice.BQCCameraParam):
// only the code-engine kinds the callers pass.
package com.alipay.mobile.bqcscanservice;

public class BQCCameraParam {
    public enum MaEngineType {
        ALL
    }
}
