/*
 * Handles the dataAPI.resource.listResources call. It checks that pageType and locations are
 * present and turns locations into a string list. It turns the optional context object into
 * string-valued params, picks a fetch strategy, and asks the resource interface for the account
 * from TaoIdentifierProvider to load the resources asynchronously. Each emitted resource map goes
 * to the observer's onNext, an error is logged and passed to onError, and completion goes to
 * onComplete.
 */
package com.taobao.message.message_open_api_adapter.api.data.resource;

import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.ext.resource.ResourceInterface;
import com.taobao.message.datasdk.ext.resource.model.ResourceModel;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.resource.listResources")
public class ListResourcesCall implements ICall<Map<String, ResourceModel>> {

    private static final String TAG = "ListResourcesCall";

    @Override
    public void call(String identifier, JSONObject paramsIn, Map<String, Object> paramsOut, @NonNull IObserver<Map<String, ResourceModel>> observer) {

        // Only the presence of the keys is checked here, so a request whose locations key holds
        // null or an empty array still passes this check.
        if (!paramsIn.containsKey("pageType") || !paramsIn.containsKey("locations")) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }

        String pageType = paramsIn.getString("pageType");
        JSONArray locations = paramsIn.getJSONArray("locations");
        List<String> locationList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(locations)) {
            for (int i = 0; i < locations.size(); i++) {
                // Each element is read with getString, so a numeric location such as 3 is passed
                // on as "3".
                locationList.add(locations.getString(i));
            }
        }

        Map<String, Object> params = new HashMap<>();
        // "context" is not checked above; if it is absent, no context params are passed.
        JSONObject context = paramsIn.getJSONObject("context");
        Map<String, Object> contentMap = context != null ? context.getInnerMap() : new HashMap<>();
        if (!CollectionUtil.isEmpty(contentMap)) {
            for (Map.Entry entry : contentMap.entrySet()) {
                // Values are stringified with String.valueOf, so a context of {"a":1,"b":null}
                // yields params a="1" and b="null".
                params.put((String) entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        String strategy = paramsIn.getString("fetchStrategy");
        // Any fetchStrategy other than the two exact strings below keeps
        // REMOTE_WHILE_INVALID_LOCAL, and so does a missing one.
        FetchStrategy fetchType = FetchStrategy.REMOTE_WHILE_INVALID_LOCAL;
        if ("force_local".equals(strategy)) {
            fetchType = FetchStrategy.FORCE_LOCAL;
        } else if ("force_remote".equals(strategy)) {
            fetchType = FetchStrategy.FORCE_REMOTE;
        }

        ResourceInterface.obtain(TaoIdentifierProvider.getIdentifier())
        .getAsync(locationList, pageType, params, fetchType, null)
        .subscribe(entityMap -> observer.onNext(entityMap),
        throwable -> {
            // The full stack trace goes to the log, while the observer only receives the
            // throwable's toString text.
            MessageLog.e(TAG, Log.getStackTraceString(throwable));
            observer.onError(new CallException(throwable.toString()));
        }, () -> observer.onComplete());
    }
}
