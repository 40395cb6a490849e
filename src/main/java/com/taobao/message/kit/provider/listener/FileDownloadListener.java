package com.taobao.message.kit.provider.listener;

/**
 * Listener handed to a file download of the message SDK.
 */
public interface FileDownloadListener {
}
