// Stand-in for the outside message SDK's file transfer custom service (com.taobao.message.filetransfer.adapter
// .FileTransferCustomServiceImpl): the file transfer module is not in this tree, so it offers nothing.
package com.taobao.message.filetransfer.adapter;

public class FileTransferCustomServiceImpl {
}
