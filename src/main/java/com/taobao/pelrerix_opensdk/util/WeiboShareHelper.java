/*
 * Asks the server to share a live session to Weibo through a login-requiring mtop request that
 * carries the live id, then shows the outcome as a short toast on the given context.
 */
package com.taobao.pelrerix_opensdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

public class WeiboShareHelper {
    public static void shareToWeibo(final Context context, String liveId){
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.weibo.share";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> param = new HashMap<>();
        param.put("liveId", liveId);
        request.paramMap = param;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // On success the server's message field is shown, and the fixed failure text is
                // used when the data or the message is missing or empty.
                String msg = null;
                if (response.data != null) {
                    msg = response.data.getString("message");
                }
                if (TextUtils.isEmpty(msg)) {
                    msg = "啊哦~分享到微博失败了，重试一下吧~";
                }
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(TBResponse response) {
                String msg = "啊哦~分享到微博失败了，重试一下吧~";
                 // On error the fixed text is replaced by the response's error message whenever a
                 // response object is present.
                 if (response != null) {
                    msg = response.errorMsg;
                }
                Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
            }
        },request);

    }
}
