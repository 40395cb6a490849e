package com.taobao.mira.core.adapter.uploader;

/**
 * Mira任务成功执行完毕之后的结果
 */

public interface IMiraTaskResult {
    /**
     * 任务对应文件的网络访问URL
     */
    String getFileUrl();
}
