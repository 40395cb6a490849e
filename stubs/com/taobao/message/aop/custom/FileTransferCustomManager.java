// Stand-in for the outside message SDK's holder of the file transfer custom service
// (com.taobao.message.aop.custom.FileTransferCustomManager): keeps the one service registered.
package com.taobao.message.aop.custom;

public class FileTransferCustomManager {

    private static final FileTransferCustomManager INSTANCE = new FileTransferCustomManager();

    private Object service;

    public static FileTransferCustomManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFileTransferCustomService() {
        return service != null;
    }

    public void registerFileTransferCustomService(Object service) {
        this.service = service;
    }
}
