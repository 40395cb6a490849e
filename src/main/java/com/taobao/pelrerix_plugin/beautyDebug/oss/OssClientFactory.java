/*
 * Builds an OssUploader around a new OSSClient that signs requests with a temporary STS key triple
 * and uses fixed timeouts, retry and concurrency limits, a fixed endpoint and a fixed bucket. Each
 * call creates a separate client.
 */
package com.taobao.pelrerix_plugin.beautyDebug.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

public class OssClientFactory {

    public OssUploader createUploader(Context context, String ak, String sk, String stsToken, Boolean flowDown){
        OSSStsTokenCredentialProvider ossStsTokenCredentialProvider = new OSSStsTokenCredentialProvider(ak,sk,stsToken);
        ClientConfiguration config = new ClientConfiguration();
        // Connectivity timeout settings for client
        config.setConnectionTimeout(15 * 1000); // 15s
        config.setSocketTimeout(15 * 1000); // 15s
        // At most five requests run at once on this client, and a failed request is retried up to
        // two more times before the uploader's failure branch runs.
        config.setMaxConcurrentRequest(5);
        config.setMaxErrorRetry(2);
        String endpoint ="https://oss-cn-shanghai.aliyuncs.com";
        String bucket = "tblivestudio-public";
        OSSClient client = new OSSClient(context, endpoint, ossStsTokenCredentialProvider, config);

        // flowDown is unboxed into the uploader's boolean traffic-limit switch, so it must not be
        // null.
        return  new OssUploader(client,bucket, context, flowDown);

    }
}
