/*
 * Callback registered per namespace through IConfigurableProxy.setConfigListener; it receives no
 * arguments.
 */
package com.taobao.messagesdkwrapper.messagesdk.host;

import android.support.annotation.Keep;

@Keep
public interface IConfigurableListener {
    /**
     * 配置中心的值有变化
     */
    void onConfigChanged();
}
