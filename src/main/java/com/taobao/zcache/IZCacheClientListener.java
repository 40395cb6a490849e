package com.taobao.zcache;

import android.support.annotation.Keep;

/**
 * ZCache-Android运行时客户端监听器
 * 
 */
@Keep
public interface IZCacheClientListener {

    /**
     * 运行时被激活的方法
     */
    void clientActived();
    
    /**
     * 运行时被失活的方法
     */
    void clientDeactived();
}
