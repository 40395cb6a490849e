package com.taobao.zcache;

import android.support.annotation.NonNull;

/**
 * 向 Client 注册 Active 监听
 */
public interface IZCacheClientService {

    /**
     * 通知 Client 回前台监听
     */
    void addClientEventListener(@NonNull final IZCacheClientListener listener);
}
