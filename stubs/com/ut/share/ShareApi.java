// Stand-in for the share SDK's entry com.ut.share.ShareApi: hands a share to the executor of its
// platform (ExecutorFactory). A platform with no executor here answers ERR_FAIL. Links go as given
// (the registered shortener's server can't be reached here).
package com.ut.share;

import android.content.Context;

import com.ut.share.data.ShareData;
import com.ut.share.executor.ExecutorFactory;
import com.ut.share.executor.IShareExecutor;
import com.ut.share.inter.ShareListener;

public class ShareApi {
    private static final ShareApi INSTANCE = new ShareApi();

    public static ShareApi getInstance() {
        return INSTANCE;
    }

    public boolean canShare(Context context, SharePlatform platform) {
        IShareExecutor executor = ExecutorFactory.getInstance().findExecutor(platform);
        return executor != null && executor.isAppAvailable(context);
    }

    public void share(Context context, SharePlatform platform, ShareData data, ShareListener listener) {
        share(context, platform, data, true, listener);
    }

    public void share(Context context, SharePlatform platform, ShareData data, boolean needShortenUrl, ShareListener listener) {
        IShareExecutor executor = ExecutorFactory.getInstance().findExecutor(platform);
        if (executor != null) {
            executor.share(context, data, listener);
        } else if (listener != null) {
            ShareResponse response = new ShareResponse();
            response.platform = platform;
            response.errorCode = ShareResponse.ErrorCode.ERR_FAIL;
            response.data = data;
            listener.onResponse(response);
        }
    }

    private com.taobao.share.shorturl.TBShareShortenURLService shortenAdapter;

    public void registerShortenAdapter(com.taobao.share.shorturl.TBShareShortenURLService adapter) {
        shortenAdapter = adapter;
    }
}
