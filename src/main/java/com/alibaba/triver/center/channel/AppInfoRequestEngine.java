/*
 * Fetches app info through a channel chosen by RouterConfigCenter, with fallbacks when it fails.
 * Routing is tried only when the main app id is non-empty, notOnline is false, the router is not
 * disabled, and the code runs in the main process; otherwise the default client is used directly.
 * Each success is wrapped in an AppInfoResult tagged with a channel name. When every attempt
 * fails, the engine builds a one-element list holding a failed model with the last attempt's
 * error. When there is no main request, it returns null instead.
 */
package com.alibaba.triver.center.channel;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.center.AppInfoClient;
import com.alibaba.triver.center.AppRequestParams;
import com.alibaba.triver.kit.api.config.RequestConfig;
import com.alibaba.triver.kit.api.network.RequestResult;
import com.alibaba.triver.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * get triver app info through the channel chosen by the router config
 */
public class AppInfoRequestEngine implements AppInfoClient {
    private static final String TAG = "AppInfoCenter";

    @Override
    public AppInfoResult requestAppInfo(AppRequestParams requests) {

        // 1. choose channel
        // 2. request appinfo by the channel, if success and the main app has no error code then return result
        // 3. check whether the error code is in the guard error codes list, if no return result
        // 4. request the guard channel, if success return success result
        // 5. if the channel request fails, request default channel unless downgrade is disabled. if default channel success then return success result
        // 6. if all fails then return fail result which from the last request

        RequestResult<List<TriverAppModel>, JSONObject> result;

        String oriUrl = requests.oriUrl;
        String mainAppId = requests.mainRequest != null ? requests.mainRequest.first : null;
        // Also null when selectChannel finds no config, or when neither a strategy nor the default
        // channel name matches a parsed channel.
        RouterConfigModel.ChannelModel channel = !TextUtils.isEmpty(mainAppId) && !requests.notOnline && !CommonUtils.isAppInfoRouterDisabled() && ProcessUtils.isMainProcess() ?
                RouterConfigCenter.getInstance().selectChannel(mainAppId, oriUrl) : null;

        String previousChannelType = "default";
        String errorCode;
        AppInfoChannel requestClient;

        if (channel != null) {// 1.
            requestClient = createClient(channel);
            String channelName = channel.name;
            RVLogger.d(TAG, mainAppId + " channel " + channelName + " start request.");
            result = requestClient.requestAppInfo(requests);

            // 2.success
            if (result.success) {
                // Only the main app's entry is checked, so failures of other apps in the list
                // never trigger the guard.
                errorCode = findErrorCode(mainAppId, result.data);

                if (TextUtils.isEmpty(errorCode)) {
                    return new AppInfoResult(channelName, result.data);
                } else {// 3.
                    // With no guard configured, the first result is returned even though the main
                    // app failed.
                    if (requestClient.getGuardConfig() == null || requestClient.getGuardConfig().errorCode == null) {
                        return new AppInfoResult(channelName, result.data);
                    }
                    RouterConfigModel.ChannelModel guardChannel = null;
                    // The guard channel is looked up by name only when the error code is listed.
                    // Example: errorCode "E1" with guard list ["E1","E2"] and guard channel
                    // "backup" requests "backup"; an unlisted code, or a name missing from the
                    // channels, returns the first result.
                    for (String item : requestClient.getGuardConfig().errorCode) {
                        if (TextUtils.equals(item, errorCode)) {
                            guardChannel = RouterConfigCenter.getInstance().getChannelByName(requestClient.getGuardConfig().channel);
                            break;
                        }
                    }

                    if (guardChannel == null) {
                        return new AppInfoResult(channelName, result.data);
                    } else {// 4.
                        AppInfoChannel guardRequestClient = createClient(guardChannel);

                        RVLogger.d(TAG, mainAppId + " channel " + channelName + " request fail, guardChannel " + guardChannel.name + " request start.");
                        result = guardRequestClient.requestAppInfo(requests);

                        // guardchannel success
                        if (result.success) {
                            // A guard success is still tagged with the first channel's name.
                            return new AppInfoResult(channelName, result.data);
                        }
                    }
                }
                // Reached only after the guard request failed, so result now holds the guard's
                // failure, and the final failure model reports it under the first channel's name.
                previousChannelType = channelName;
            } else if (!RequestConfig.isAppInfoDowngradeDisabled()) {// 5.
                RVLogger.d(TAG, mainAppId + " request downgrade to default, start request.");
                result = new AppInfoDefaultRequestClient().requestAppInfo(requests);

                if (result.success) {
                    return new AppInfoResult("default", result.data);
                }
            } else {
                // With downgrade disabled, the routed channel's own failure is reported under its
                // name.
                previousChannelType = channelName;
            }
        } else {
            RVLogger.d(TAG, mainAppId + " channel " + "default" + " start request.");
            previousChannelType = "default";
            result = new AppInfoDefaultRequestClient().requestAppInfo(requests);

            if (result.success) {
                return new AppInfoResult(previousChannelType, result.data);
            }
        }

        RVLogger.d(TAG, mainAppId + " channel " + previousChannelType + " request fail.");

        // Returns null both when there is no main request and, at the end, when its app id is
        // empty.
        if (requests.mainRequest == null) {
            return null;
        } else if (!TextUtils.isEmpty(requests.mainRequest.first)) {// 6
            // The synthetic failure carries the last result's errorCode, errorMsg and extData,
            // with the main app id set on a fresh AppInfoModel.
            List<TriverAppModel> appList = new ArrayList<>();
            TriverAppModel model = new TriverAppModel();
            model.success = false;
            model.errorCode = result.errorCode;
            model.errorMsg = result.errorMsg;
            model.extInfo = result.extData;
            AppInfoModel appInfoModel = new AppInfoModel();
            appInfoModel.setAppId(requests.mainRequest.first);
            model.setAppInfoModel(appInfoModel);
            appList.add(model);
            return new AppInfoResult(previousChannelType, appList);
        }

        return null;
    }

    /**
     * Only "mtop" and "http" clients receive the channel model. Any other type, including a type
     * that isValidChannel accepted, gets the default client, which has no guard config.
     */
    private AppInfoChannel createClient(RouterConfigModel.ChannelModel channel) {
        AppInfoChannel client;

        if (TextUtils.equals("mtop", channel.type)) {
            client = new AppInfoMtopRequestClient();
            client.setChannelModel(channel);
        } else if (TextUtils.equals("http", channel.type)) {
            client = new AppInfoHttpChannel();
            client.setChannelModel(channel);
        } else {
            client = new AppInfoDefaultRequestClient();
        }

        return client;
    }

    /**
     * Returns the error code of the first failed entry for the main app. It is null when no such
     * entry failed or when that entry's code is empty, and step 2 then treats the response as a
     * success.
     */
    private String findErrorCode(String mainAppId, List<TriverAppModel> modelList) {
        String errorCode = null;

        for (TriverAppModel item : modelList) {
            if (!item.success && TextUtils.equals(item.getAppId(), mainAppId)) {
                errorCode = item.errorCode;
                break;
            }
        }

        return errorCode;
    }
}
