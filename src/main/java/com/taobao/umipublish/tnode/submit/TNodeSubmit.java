/*
 * Drives a publish form submission. It checks the action arguments, merges string extras into the
 * URL parameters, uploads any image or video placeholders found in the inputs, then posts the form
 * through UmiMtopSubmit and reports the outcome through the action callback. When the URL service
 * asks for asynchronous video merging, the upload is handed to UmiPublishService instead, and the
 * post happens when that service broadcasts back. Upload and request outcomes also go to a
 * SubmitUtStat created per call and to monitors, with code 2001 for upload failures and 3002/3003
 * for request failures.
 */
package com.taobao.umipublish.tnode.submit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.umipublish.ayscpublish.UmiPublishService;
import com.taobao.umipublish.ayscpublish.monitor.UmiPublishMonitor;
import com.taobao.umipublish.biz.service.UmiUrlService;
import com.taobao.umipublish.tnode.module.ModuleUtil;
import com.taobao.umipublish.tnode.submit.upload.MultiUploadTask;
import com.taobao.umipublish.tnode.submit.upload.UploadTask;
import com.taobao.umipublish.util.ObjectUtil;
import com.taobao.umipublish.util.UmiMonitor;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 发布表单提交工具类
 */
public class TNodeSubmit {

    /**
     * Builds and sends the network request; one instance is reused across submits.
     */
    private UmiMtopSubmit mUmiSubmit;
    /**
     * initStat replaces this at the start of each public submit. Callbacks read the field when
     * they run, so they use whichever instance is current at that moment.
     */
    private SubmitUtStat mSubmitUtStat;

    //触发任务过滤器
    private UploadTaskFilter mUploadTaskFilter = new UploadTaskFilter();

    public TNodeSubmit(){
        mUmiSubmit = new UmiMtopSubmit();
    }

    /**
     * @param actionContext
     * @param urlParams url中的参数
     *                  需要用到的参数：biztype，biz_scene, bizcode, ugc_scene, umi_pub_session
     */
    public void submit(final TNodeActionService.TNodeModuleActionContext actionContext, final Map<String, String> urlParams) {
        JSONObject jsonObj = (JSONObject) actionContext.args;
        // This runs before the empty-args return, so the stat field is set before any callback can
        // use it.
        initStat(actionContext);

        // Empty or missing arguments end the call with no callback at all.
        if (jsonObj == null || jsonObj.isEmpty()) return;
        final String api = jsonObj.getString("api");
        final String version = jsonObj.getString("apiVersion");
        final String actionName = jsonObj.getString("triggerName");
        final String formName = jsonObj.getString("formName");
        final JSONObject session = jsonObj.getJSONObject("session");
        final JSONObject inputInfo = jsonObj.getJSONObject("inputInfo");
        final JSONObject extraParams = jsonObj.getJSONObject("extraParams");

        // Only String-valued extras are copied, and they overwrite same-named keys in the caller's
        // map, so they are also sent with the request and logged. For example, extraParams
        // {"a":"x","b":1} adds only a=x.
        if (extraParams != null && extraParams.size() > 0){
            for (Map.Entry<String, Object> entry : extraParams.entrySet()){
                Object value = entry.getValue();
                if (!(value instanceof String)){
                    continue;
                }
                String valueStr = (String)value;
                urlParams.put(entry.getKey(), valueStr);
            }
        }

        // Any missing required field fails as an upload-stage error, which carries back inputInfo
        // (possibly null).
        if (TextUtils.isEmpty(api) ||
                TextUtils.isEmpty(formName) ||
                TextUtils.isEmpty(actionName) ||
                session == null ||
                urlParams == null ||
                inputInfo == null){
            actionContext.callback.onFail(actionContext, Error.uploadError(inputInfo));
            return;
        }

        // The context is cast to Activity because it is needed both to register the receiver and
        // to start the service.
        final Activity activity = (Activity) actionContext.getContext();
        //视频异步压制
        if (UmiUrlService.getInstance().isAsyncMergeVideo()){
            //异步压制回来的广播
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    //广播回来判断有没有回来数据
                    String jsonStr = intent.getStringExtra("inputs_info");
                    String bizcode = intent.getStringExtra("submit_form_bizcode");
                    //没有则提交失败
                    if (TextUtils.isEmpty(bizcode) || TextUtils.isEmpty(jsonStr)){
                        actionContext.callback.onFail(actionContext, Error.uploadError(inputInfo));
                    } else {
                        //压制成功则提交
                        JSONObject inputInfoObj = JSON.parseObject(jsonStr);
                        mSubmitUtStat.onSubmitStart(inputInfoObj.toString(), urlParams);
                        submit(actionContext, api, version, actionName, bizcode, inputInfoObj, session, urlParams);
                    }

                    // The receiver unregisters itself after the first broadcast, so it handles a
                    // single result, success or failure.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                }
            };
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver
                    , new IntentFilter("com.taobao.umipublish.ayscpublish.asyncPublishFormSubmit"));
            //启动异步压制操作
            Intent intent = new Intent(activity, UmiPublishService.class);
            intent.putExtra("action_command", "asyncPublishFormSubmit");
            // The service receives the complete original arguments, not only inputInfo.
            intent.putExtra("submit_info", jsonObj.toJSONString());
            activity.startService(intent);

            // The async path ends here, so the upload below does not run for it. onSubmitStart is
            // deferred until the broadcast arrives.
            return;
        }

        // Listeners attached by the filter write remote URLs or file ids back into inputInfo. By
        // the time onSuccess runs, this same object holds the uploaded values that get submitted.
        mSubmitUtStat.onSubmitStart(inputInfo.toString(), urlParams);
        uploadImageAndVideo(inputInfo, new MultiUploadTask.IMultiTaskUploadListener() {
            @Override
            public void onStart(List<UploadTask> tasks) {
                mSubmitUtStat.onUploadStart(tasks);
            }

            @Override
            public void onSuccess() {
                submit(actionContext, api, version, actionName, formName, inputInfo, session, urlParams);
            }

            @Override
            public void onFail(IUploaderTask task, TaskError error) {
                // The error code is formatted as "code,subCode=sub", and the task error's info
                // becomes the message.
                mSubmitUtStat.onUploadFail(inputInfo.toString(), urlParams, error.code + ",subCode=" + error.subcode, error.info);
                actionContext.callback.onFail(actionContext, Error.uploadError(inputInfo));
                UmiMonitor.monitorUploadError(
                        "2001",
                        ObjectUtil.defaultIfNull(error.code, "") + ":" + ObjectUtil.defaultIfNull(error.info, "")
                );
            }
        });
    }

    /**
     * A new tracker per submit resets the start time that pub_time is measured from.
     */
    private void initStat(TNodeActionService.TNodeModuleActionContext actionContext){
        Context context = actionContext.getContext();
        mSubmitUtStat = new SubmitUtStat();
    }

    private void submit(final TNodeActionService.TNodeModuleActionContext actionContext, String api, String version, String actionName, String formName, final JSONObject inputJson, JSONObject session, final Map<String, String> urlParams){
        // Without a FragmentActivity the request is not sent and the callback is never invoked.
        FragmentActivity activity = ModuleUtil.getFragmentActivityByContext(actionContext);
        if (activity == null) {
            return;
        }

        // This start time feeds only the duration log in onSuccess.
        final long startTime = System.currentTimeMillis();
        mUmiSubmit.submit(api, version, actionName, formName, inputJson, session, urlParams, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                // System errors and general errors are reported the same way, under code 3002; the
                // two handlers differ only in the order in which they call the callback and the
                // stat.
                actionContext.callback.onFail(actionContext, Error.mtopError(mtopResponse, inputJson));
                mSubmitUtStat.onSubmitFail(inputJson.toString(), urlParams, mtopResponse.getRetCode(), mtopResponse.getRetMsg());
                UmiMonitor.monitorPublishError("3002",
                        ObjectUtil.defaultIfNull(mtopResponse.getRetCode(), "") + ":" + ObjectUtil.defaultIfNull(mtopResponse.getRetMsg(), ""));
                UmiPublishMonitor.getInstance().publishFormSubmitFail(mtopResponse.getRetCode() + "," + mtopResponse.getRetMsg());
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo mtopBaseOutDo, Object requestContext) {
                long endTime = System.currentTimeMillis();
                UmiPublishMonitor.logE("UmiPublishTask", "表单提交耗时 : " + (endTime - startTime));
                org.json.JSONObject jsonObject = mtopResponse.getDataJsonObject();
                // A response with no data object or no result object returns without calling the
                // callback.
                if (jsonObject == null) return;

                org.json.JSONObject result = jsonObject.optJSONObject("result");
                if (result == null) return;

                // Inside a successful transport response, the server reports business success
                // through result.success. On success the whole data object, not just result, is
                // converted to fastjson and passed to the callback.
                if (result.optBoolean("success")) {
                    mSubmitUtStat.onSubmitSuccess(result.toString(), inputJson.toString(), urlParams);
                    actionContext.callback.onSuccess(actionContext, JSON.parseObject(jsonObject.toString()));
                }else{
                    String errorMsg = result.optString("errorMsg");
                    String errorCode = result.optString("errorCode");
                    // Business failures use monitor code 3003, separate from the transport
                    // failures reported under 3002.
                    actionContext.callback.onFail(actionContext, Error.mtopError(errorCode, errorMsg, inputJson));
                    mSubmitUtStat.onSubmitFail(inputJson.toString(), urlParams, errorCode, errorMsg);
                    UmiMonitor.monitorPublishError(
                            "3003",
                            ObjectUtil.defaultIfNull(errorCode, "") + ":" + ObjectUtil.defaultIfNull(errorMsg, "")
                    );
                    UmiPublishMonitor.getInstance().publishFormSubmitFail(errorCode + "," + errorMsg);
                }

            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                mSubmitUtStat.onSubmitFail(inputJson.toString(), urlParams, mtopResponse.getRetCode(), mtopResponse.getRetMsg());
                UmiMonitor.monitorPublishError("3002",
                        ObjectUtil.defaultIfNull(mtopResponse.getRetCode(), "") + ":" + ObjectUtil.defaultIfNull(mtopResponse.getRetMsg(), ""));
                actionContext.callback.onFail(actionContext, Error.mtopError(mtopResponse, inputJson));
                UmiPublishMonitor.getInstance().publishFormSubmitFail(mtopResponse.getRetCode() + "," + mtopResponse.getRetMsg());
            }
        });
    }

    /**
     * Builds action errors whose extra data returns the inputs under backInputInfo, along with the
     * failing stage, "mtop" or "upload".
     */
    static class Error {
        static TNodeActionService.ActionServiceError mtopError(MtopResponse mtopResponse, JSONObject inputInfo){
            return mtopError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), inputInfo);
        }

        static TNodeActionService.ActionServiceError mtopError(String errorCode, String errorMsg, JSONObject inputInfo) {
            JSONObject object = new JSONObject();
            object.put("backInputInfo", inputInfo);
            object.put("stage", "mtop");
            TNodeActionService.ActionServiceError serviceError = new TNodeActionService.ActionServiceError(errorCode, errorMsg, object);
            // acErrorMsg repeats the message passed to the constructor.
            serviceError.acErrorMsg = errorMsg;
            return serviceError;
        }

        static TNodeActionService.ActionServiceError uploadError(JSONObject inputInfo){
            JSONObject object = new JSONObject();
            object.put("backInputInfo", inputInfo);
            object.put("stage", "upload");
            // Every upload-stage failure uses the fixed code 1000 and the same message, whatever
            // the cause.
            TNodeActionService.ActionServiceError serviceError = new TNodeActionService.ActionServiceError("1000", "上传失败", object);
            serviceError.acErrorMsg = "上传失败";

            return serviceError;
        }
    }

    /************************************
     * 视频、图片上传相关逻辑
     ************************************/
    /**
     * 上传图片和视频的逻辑
     * @param jsonObj
     * @param multiTaskUploadListener
     */
    private void uploadImageAndVideo(JSONObject jsonObj, MultiUploadTask.IMultiTaskUploadListener multiTaskUploadListener){
        MultiUploadTask multiTask = new MultiUploadTask();
        // The filter fills the container with one task per placeholder before the listener is set
        // and the tasks are started.
        mUploadTaskFilter.filterUploadTask(multiTask, jsonObj);
        multiTask.setTaskListener(multiTaskUploadListener);
        //启动上传任务
        multiTask.start();
    }
}
