package com.ut.share.executor;

import android.content.Context;

import com.ut.share.ShareAuthListener;
import com.ut.share.data.ShareData;
import com.ut.share.inter.ShareListener;

import java.util.Map;

/**
 * Shares to one platform through that platform's SDK: takes the app id it was registered with,
 * says whether the platform's app can take a share here, and sends one.
 */
public interface IShareExecutor {

    void register(Map<String, String> params);

    boolean isAppAvailable(Context context);

    void authorize(Context context, ShareAuthListener listener);

    boolean supportImageShare();

    void share(Context context, ShareData shareData, ShareListener listener);
}
