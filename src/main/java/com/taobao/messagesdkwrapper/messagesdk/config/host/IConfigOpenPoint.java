/*
 * Asynchronous config operations keyed by a biz string, or a list of them. Each reports through an
 * ICallbackResultCode instead of a return value, and the interface also registers
 * IConfigUpdateListener instances.
 */
package com.taobao.messagesdkwrapper.messagesdk.config.host;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.config.model.ConfigInfo;
import com.taobao.messagesdkwrapper.messagesdk.config.model.ConfigVersion;
import com.taobao.messagesdkwrapper.messagesdk.config.model.SyncConfigResult;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;

import java.util.List;
import java.util.Map;

@Keep
public interface IConfigOpenPoint {

    boolean addListener(IConfigUpdateListener listener);

    void removeAllListener();

    /**
     * Takes several biz values at once and fills a map from String keys to ConfigVersion.
     * syncConfigList below instead works on one biz from a given long version.
     */
    void getConfigVersion(List<String> biz, ICallbackResultCode<Map<String, ConfigVersion>> callback);

    void syncConfigList(String biz, long version, ICallbackResultCode<SyncConfigResult> callback);

    void getConfigByConfigId(String biz, List<String> configIds, ICallbackResultCode<List<ConfigInfo>> callback);

    void updateConfigs(String biz, List<String> configIds, ICallbackResultCode<List<ConfigInfo>> callback);
}
