// Stand-in for the mini program kernel's executor kinds (com.alibaba.ariver.kernel.common.service.executor.ExecutorType).
package com.alibaba.ariver.kernel.common.service.executor;

public enum ExecutorType {
    UI, URGENT_DISPLAY, URGENT, NORMAL, IO, NETWORK, IDLE, SYNC
}
