package com.alibaba.security.plugin.audioporn.mnn;

/**
 * 模型下载监听
 */
public interface OnModelDownloadListener {
    /**
     * 下载成功回调
     *
     * @param modelPath 成功回传的模型路径地址
     */
    void onDownloadSucceed(String... modelPath);

    /**
     * 下载失败回调
     *
     * @param message 失败的原因
     */
    void onDownloadFail(String message);
}
