/*
 * Creates an OSS client signed with the temporary key pair and token the caller passes in, using
 * the connection limits set below. It then wraps that client in an OssService together with a
 * fixed bucket, the context and the debug flag. Every call builds a new client, and the manager
 * keeps no state of its own.
 */
package com.taobao.tblive_plugin.beautyDebug.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

public class OSSManager {
    public OSSManager() {}

    public OssService initOSS(Context context, String sts_ak, String sts_sk, String sts_token, Boolean isDebug) {
        // AK、SK、Token 由调用方从 STS 服务获取后传入
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(sts_ak, sts_sk, sts_token);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次

        // The endpoint and bucket are fixed here, so every service returned uses the same region
        // and bucket.
        String endpoint = "https://oss-cn-shanghai.aliyuncs.com";
        String bucket = "tblivestudio-public";
        OSSClient oss = new OSSClient(context, endpoint, credentialProvider, conf);
        OssService ossService = new OssService(oss, bucket, context, isDebug);
        return ossService;
    }
}
