/*
 * Sends a login-required share request for a live room through NetworkRequest and shows the
 * outcome as a short toast on the given context.
 */
package com.taobao.pelrerix_opensdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

public class ShareUtils {

    public static void shareWeiBoLive(final Context context,String liveid){
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.weibo.share";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("liveId", liveid);
        // The live id is the only request parameter and is put into the map as given, even when
        // null.
        tbRequest.paramMap = paramMap;

        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                String message = null;
                if(tbResponse.data != null) {
                    message = tbResponse.data.getString("message");
                }
                // The response's "message" field is shown when it is present and non-empty; a
                // missing data object or an empty message falls back to the built-in failure text.
                message = TextUtils.isEmpty(message)?"啊哦~分享到微博失败了，重试一下吧~":message;
                Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(TBResponse tbResponse) {
                // On error the response's errorMsg is shown directly; the fallback text is used
                // only when the whole response is null.
                String message = tbResponse!=null?tbResponse.errorMsg:"啊哦~分享到微博失败了，重试一下吧~";
                Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
            }
        }, tbRequest);
    }
}
