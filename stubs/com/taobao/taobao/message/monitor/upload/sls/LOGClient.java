// Stand-in for the Aliyun SLS log service Android SDK, as the monitor uploaders name it (vendored under com.taobao.taobao.message.monitor.upload.sls):
// the client that posts log groups to a log store. No log service stands behind it: every post
// fails as a post without network does (onFailure with a LogException, no result).
package com.taobao.taobao.message.monitor.upload.sls;

import android.content.Context;

import com.taobao.taobao.message.monitor.upload.sls.core.AsyncTask;
import com.taobao.taobao.message.monitor.upload.sls.core.auth.CredentialsProvider;
import com.taobao.taobao.message.monitor.upload.sls.core.callback.CompletedCallback;
import com.taobao.taobao.message.monitor.upload.sls.request.PostLogRequest;
import com.taobao.taobao.message.monitor.upload.sls.result.PostLogResult;

public class LOGClient {

    private final String endpoint;

    public LOGClient(Context context, String endpoint, CredentialsProvider credentialsProvider,
                     ClientConfiguration configuration) {
        this.endpoint = endpoint;
    }

    public AsyncTask<PostLogResult> asyncPostLog(PostLogRequest request,
                                                 CompletedCallback<PostLogRequest, PostLogResult> callback) {
        LogException e = new LogException("ClientException",
                "no network: the log service at " + endpoint + " can't be reached",
                new java.net.UnknownHostException(endpoint));
        if (callback != null) {
            callback.onFailure(request, e);
        }
        return AsyncTask.wrapRequestTask(null);
    }
}
