/*
 * Callbacks for app info results, both marked for a worker thread: one per changed app with its
 * JSON, one with a list of loaded models.
 */
package com.alibaba.triver.center;

import android.support.annotation.WorkerThread;

import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public interface AppInfoListener {

    @WorkerThread
    void onAppInfoChanged(String appId, String v, String from, JSONObject appJson);

    @WorkerThread
    void onAppModelsLoaded(String from, List<AppModel> modelList);
}
