// Stand-in for the security guard SDK's LiteVM component (outside code, com.alibaba.wireless.security.open.litevm).
package com.alibaba.wireless.security.open.litevm;

/** Runs protected bytecode in the security guard's VM. No implementation is handed out here. */
public interface ILiteVMComponent {
    LiteVMInstance createLiteVMInstance(String authCode, String bizId, byte[] bytecode, Object extra);

    byte[] callLiteVMByteMethod(LiteVMInstance instance, int methodIndex, LiteVMParameterWrapper[] params);

    void destroyLiteVMInstance(LiteVMInstance instance);
}
