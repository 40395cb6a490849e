/*
 * Contract for a source of mini-app info: an implementation takes channel settings, fetches app
 * models for a request, and exposes the channel's guard configuration.
 */
package com.alibaba.triver.center.channel;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.center.AppRequestParams;
import com.alibaba.triver.kit.api.model.AppInfoResult;

import java.util.List;

public interface AppInfoChannel {

    AppInfoResult<List<TriverAppModel>, JSONObject> requestAppInfo(AppRequestParams params);

    void setChannelModel(RouterConfigModel.ChannelModel model);

    RouterConfigModel.GuardConfig getGuardConfig();

}
