// Stand-in for the mini program kernel's IPC handler contract (com.alibaba.ariver.kernel.ipc.IpcMessageHandler):
// what the kernel hands each message of a registered business to.
package com.alibaba.ariver.kernel.ipc;

public interface IpcMessageHandler {
    void handleMessage(IpcMessage msg);
}
