// Stand-in for the security guard SDK's LiteVM parameter (outside code, com.alibaba.wireless.security.open.litevm).
package com.alibaba.wireless.security.open.litevm;

/** One typed parameter of a VM method call. */
public class LiteVMParameterWrapper {
    public final LiteVMParamType.PARAM_TYPE type;
    public final Object value;

    public LiteVMParameterWrapper(LiteVMParamType.PARAM_TYPE type, Object value) {
        this.type = type;
        this.value = value;
    }
}
