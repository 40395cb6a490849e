// Stand-in for the outside message SDK's push settings of subscribed activities (com.taobao.message.x.catalyst
// .activitysubscribe.vobuilder.IPushSettingsConfig): none of the catalyst module is in this tree, so nothing
// registers one and its users skip their work.
package com.taobao.message.x.catalyst.activitysubscribe.vobuilder;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;

public interface IPushSettingsConfig {

    Observable<PushSettingsConfigManager.CacheMsgPushSetting> subscribe(String domain, String configId, JSONObject dataConfig);
}
