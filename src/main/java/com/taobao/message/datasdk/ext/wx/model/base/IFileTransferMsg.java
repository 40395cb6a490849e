/*
 * Message view for file-transfer metadata; MessageItem returns its content field for it.
 */
package com.taobao.message.datasdk.ext.wx.model.base;

public interface IFileTransferMsg extends IMsg {
    String getFileMeta();
}
