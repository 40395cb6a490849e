// Stand-in for the outside message SDK's file transfer module (com.taobao.message.filetransfer.FileTransferModule):
// none of its files are in this tree, so its init registers nothing.
package com.taobao.message.filetransfer;

public class FileTransferModule {

    public static void injectDependencies() {
    }
}
