/*
 * Records publish analytics. Each method builds a list of "key=value" strings from the URL
 * parameters and optional error details, adds its own result markers, and commits the list as one
 * event on page Page_UmiPublish with event id 19999. Submit success and both failure paths also
 * write the joined list to the error log. The only state is the start time stored by
 * onSubmitStart, which later events use to report elapsed publish time, so a fresh instance needs
 * onSubmitStart first for pub_time to be an elapsed value.
 */
package com.taobao.umipublish.tnode.submit;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.umipublish.biz.service.UmiUrlService;
import com.taobao.umipublish.tnode.submit.upload.UploadTask;
import com.taobao.umipublish.util.StringUtil;
import com.taobao.umipublish.util.UmiLog;
import com.taobao.umipublish.util.UmiUTUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SubmitUtStat {
    /**
     * Wall-clock time of onSubmitStart. It stays 0 until then, and while it is 0, pub_time equals
     * the raw current time in milliseconds.
     */
    private long mPublishStartTimeMs;
    void onSubmitStart(String jsonInputs, Map<String, String> urlParams){
        // The params are built before the start time is stored, so on a fresh instance the
        // PublishStart event's pub_time is measured from 0, not from this call.
        List<String> params = buildPublishTrackParams(jsonInputs, urlParams, null, null);
        UmiUTUtil.commitEvent("Page_UmiPublish", 19999, "PublishStart", null, null, params.toArray(new String[0]));
        mPublishStartTimeMs = System.currentTimeMillis();
    }

    void onSubmitSuccess(String resultJson, String jsonInputs, Map<String, String> urlParams){
        List<String> params = buildPublishTrackParams(jsonInputs, urlParams, null, null);
        params.add("result=success");
        params.add("submitResult=" + resultJson);
        UmiUTUtil.commitEvent("Page_UmiPublish", 19999, "PublishDone", null, null, params.toArray(new String[0]));
        UmiLog.e("publish", StringUtil.merge(params, ","));
    }

    void onSubmitFail(String jsonInputs, Map<String, String> urlParams, String errorCode, String errorMsg){
        List<String> params = buildPublishTrackParams(jsonInputs, urlParams, errorCode, errorMsg);
        params.add("result=fail");
        params.add("stage=submit");
        UmiUTUtil.commitEvent("Page_UmiPublish", 19999, "PublishFail", null, null, params.toArray(new String[0]));
        UmiLog.e("publish", StringUtil.merge(params, ","));
    }

    /**
     * 上传开始
     */
    public void onUploadStart(List<UploadTask> taskList){
        // No form inputs are passed here, so inputValue is appended as the text "null". The URL
        // parameters come from the shared service, not from the caller.
        List<String> params = buildPublishTrackParams(null, UmiUrlService.getInstance().getUrlParams(), null, null);
        // fileInfo is added only when there is at least one task. It is a JSON array with one
        // object per task holding filePath, fileType and fileSize.
        if (taskList != null && !taskList.isEmpty()){
            JSONArray fileInfoObj = new JSONArray();
            for (UploadTask task : taskList){
                JSONObject taskInfoObj = new JSONObject();
                taskInfoObj.put("filePath", task.getFilePath());
                taskInfoObj.put("fileType", task.getFileType());
                taskInfoObj.put("fileSize", task.getFileSize());
                fileInfoObj.add(taskInfoObj);
            }
            params.add("fileInfo=" + fileInfoObj.toString());
        }

        UmiUTUtil.commitEvent("Page_UmiPublish", 19999, "UploadStart", null, null, params.toArray(new String[0]));
    }

    /**
     * 上传失败
     */
    public void onUploadFail(String jsonInputs, Map<String, String> urlParams, String errorCode, String errorMsg){
        List<String> params = buildPublishTrackParams(jsonInputs, urlParams, errorCode, errorMsg);
        params.add("result=fail");
        params.add("stage=upload");
        // This uses the same PublishFail event name as a submit failure; stage=upload is what
        // tells the two apart.
        UmiUTUtil.commitEvent("Page_UmiPublish", 19999, "PublishFail", null, null, params.toArray(new String[0]));
        UmiLog.e("publish", StringUtil.merge(params, ","));
    }

    private List<String> buildPublishTrackParams(String jsonInputs, Map<String, String> urlParams, String errorCode,
                                                 String errorMsg){
        // The fixed keys come first, in a set order. Empty or missing values become an empty
        // string, except umiPubSession and inputValue, which are concatenated directly and so can
        // read "null".
        List<String> params = new ArrayList<>();
        String biztype = urlParams.get("biztype");
        String biz_scene = urlParams.get("biz_scene");
        String bizcode = urlParams.get("bizcode");
        String ugcScene = urlParams.get("ugc_scene");
        params.add("biztype=" + (TextUtils.isEmpty(biztype) ? "" : biztype));
        params.add("biz_scene=" + (TextUtils.isEmpty(biz_scene) ? "" : biz_scene));
        params.add("bizcode=" + (TextUtils.isEmpty(bizcode) ? "" : bizcode));
        params.add("pub_time=" + (System.currentTimeMillis() - mPublishStartTimeMs));
        params.add("ugc_scene=" + (TextUtils.isEmpty(ugcScene) ? "" : ugcScene));
        params.add("umiPubSession=" + urlParams.get("umi_pub_session"));
        params.add("inputValue=" + jsonInputs);

        // Every URL parameter is appended again verbatim, so keys such as biztype appear twice in
        // the list.
        if (urlParams != null && !urlParams.isEmpty()) {
            Iterator<Map.Entry<String, String>> it = urlParams.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                params.add(entry.getKey() + "=" + entry.getValue());
            }
        }

        // Error fields are added only when non-empty, so events without errors carry neither
        // field.
        if (!TextUtils.isEmpty(errorMsg)){
            params.add("error_msg=" + errorMsg);
        }
        if (!TextUtils.isEmpty(errorCode)){
            params.add("error_code=" + errorCode);
        }
        return params;
    }
}
