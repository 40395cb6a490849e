// Stand-in for the mini program kernel's IPC message (com.alibaba.ariver.kernel.ipc.IpcMessage): the
// business message (what, data) that one process sent to another.
package com.alibaba.ariver.kernel.ipc;

import android.os.Message;

public class IpcMessage {
    public Message bizMsg;

    public IpcMessage(Message bizMsg) {
        this.bizMsg = bizMsg;
    }
}
