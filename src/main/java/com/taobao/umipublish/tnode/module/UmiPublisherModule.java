/*
 * Exposes static actions that TNode pages call to read and write the shared URL parameters of
 * UmiUrlService, submit with them, clear native cache and set the host activity's result. Each
 * action casts its args to a fastjson JSONObject. The getters answer through the context's
 * callback with either a value or an "invalid_params" failure. The setters, cache clearing and
 * result setting make no callback at all. Parameters written here are what a later submit or
 * getParam reads back, because every action goes through the same UmiUrlService singleton.
 */
package com.taobao.umipublish.tnode.module;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;
import com.taobao.umipublish.biz.service.UmiUrlService;
import com.taobao.umipublish.extension.IRecordExtension;
import com.taobao.umipublish.extension.UmiExtensionManager;
import com.taobao.umipublish.tnode.submit.TNodeSubmit;

import java.util.Map;

/**
 * UmiPublish Module
 */
@Keep
public class UmiPublisherModule implements TNodeActionService.IActionServiceNativeModule {

    @Keep
    public static void submit(TNodeActionService.TNodeModuleActionContext tNodeContext) {
        // A new TNodeSubmit is built for every call and handed the current URL parameter snapshot
        // from the shared service.
        TNodeSubmit nodeSubmit = new TNodeSubmit();
        nodeSubmit.submit(tNodeContext,UmiUrlService.getInstance().getUrlParams());
    }

    @Keep
    public static void getParam(TNodeActionService.TNodeModuleActionContext tNodeContext) {
        JSONObject args = (JSONObject)tNodeContext.args;
        // A missing args object or an absent or empty "name" falls through to onFail, so the
        // caller always gets exactly one callback.
        if (args != null && !TextUtils.isEmpty(args.getString("name"))) {
            String name = args.getString("name");
            // The success payload is whatever the service holds for that name, which may be null
            // when the parameter was never set.
            tNodeContext.callback.onSuccess(tNodeContext, UmiUrlService.getInstance().getUrlParam(name));
        } else {
            tNodeContext.callback.onFail(tNodeContext, new TNodeActionService.ActionServiceError("invalid_params", "参数错误", "{}"));
        }
    }

    @Keep
    public static void getParams(TNodeActionService.TNodeModuleActionContext tNodeContext) {
        JSONObject args = (JSONObject)tNodeContext.args;
        // The guard tests "names" as a string but then reads it as an array, so an empty array
        // "[]" passes and yields an empty object.
        if (args != null && !TextUtils.isEmpty(args.getString("names"))) {
            JSONArray names = args.getJSONArray("names");
            JSONObject result = new JSONObject();
            for (int i = 0; i < names.size(); i++) {
                String name = names.getString(i);
                // Duplicate names collapse into one key; for names ["a","a"] the result is {"a":
                // value}.
                result.put(name, UmiUrlService.getInstance().getUrlParam(name));
            }
            tNodeContext.callback.onSuccess(tNodeContext, result);
        } else {
            tNodeContext.callback.onFail(tNodeContext, new TNodeActionService.ActionServiceError("invalid_params", "参数错误", "{}"));
        }
    }

    @Keep
    public static void setParam(TNodeActionService.TNodeModuleActionContext tNodeContext) {
        JSONObject args = (JSONObject)tNodeContext.args;
        // Nothing is reported back here: invalid input is ignored silently, and the value is null
        // when "value" is absent.
        if (args != null && !TextUtils.isEmpty(args.getString("name"))) {
            String key = args.getString("name");
            String value = args.getString("value");
            UmiUrlService.getInstance().updateUrlParams(key, value);
        }
    }

    @Keep
    public static void setParams(TNodeActionService.TNodeModuleActionContext tNodeContext) {
        JSONObject args = (JSONObject)tNodeContext.args;
        // The guard reads "sets" as a string, which is non-empty for any present object, before it
        // is read as a JSONObject.
        if (args != null && !TextUtils.isEmpty(args.getString("sets"))) {
            JSONObject params = args.getJSONObject("sets");
            for (Map.Entry<String, Object> ent : params.entrySet()) {
                // Null values are stored as empty strings; for sets {"k": null, "n": 2} this
                // writes k="" and n="2".
                UmiUrlService.getInstance().updateUrlParams(ent.getKey(), ent.getValue() == null ? "" : ent.getValue().toString());
            }
        }
    }

    @Keep
    public static void deleteNativeCache(TNodeActionService.TNodeModuleActionContext tNodeContext) {
        JSONObject args = (JSONObject) tNodeContext.args;
        if (args == null) {
            return;
        }

        // The whole args object is passed on to the record extension; if no extension is
        // registered the call does nothing.
        IRecordExtension recordService = UmiExtensionManager.getService(IRecordExtension.class);
        if (recordService != null) {
            recordService.clearCache(tNodeContext.getContext(), args);
        }
    }

    @Keep
    public static void setCallbackResult(TNodeActionService.TNodeModuleActionContext tNodeContext) {
        // The result only takes effect when the activity later finishes; this action does not
        // finish it.
        FragmentActivity activity = ModuleUtil.getFragmentActivityByContext(tNodeContext);
        if (activity == null) {
            return;
        }

        JSONObject args = (JSONObject) tNodeContext.args;
        if (args == null) {
            return;
        }

        // parseBoolean accepts "true" in any case and treats a missing or other value as false.
        boolean success = Boolean.parseBoolean(args.getString("success"));
        if (success && args.get("data") != null) {
            Intent resultIntent = new Intent();
            // Data is stored as its string form; for {"success":"true","data":{"id":1}} the extra
            // holds {"id":1} as JSON text.
            resultIntent.putExtra("umi_publish_result_data", args.get("data").toString());
            activity.setResult(Activity.RESULT_OK, resultIntent);
        } else {
            // Any non-success, or success without data, leaves the caller with RESULT_CANCELED and
            // no extras.
            activity.setResult(Activity.RESULT_CANCELED, null);
        }
    }
}
