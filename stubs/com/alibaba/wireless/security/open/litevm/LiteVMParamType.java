// Stand-in for the security guard SDK's LiteVM parameter types (outside code, com.alibaba.wireless.security.open.litevm).
package com.alibaba.wireless.security.open.litevm;

/** Kinds of parameters a VM method takes. */
public class LiteVMParamType {
    public enum PARAM_TYPE {
        PARAM_TYPE_DATA
    }
}
