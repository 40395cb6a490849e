// Stand-in for the security guard SDK's LiteVM instance handle (outside code, com.alibaba.wireless.security.open.litevm).
package com.alibaba.wireless.security.open.litevm;

/** Opaque handle of one VM instance. */
public class LiteVMInstance {
}
