/*
 * Finds upload placeholders in a form's input JSON and turns each one into an upload task. The
 * search goes one level down: into each JSON object value of the input and each object item of its
 * array values, checking string values that begin with $uploadImage( or $uploadVideo(. Each task's
 * listener replaces the placeholder in that same object with the upload result, an image URL or a
 * video file id. The input object is therefore edited in place as uploads finish.
 */
package com.taobao.umipublish.tnode.submit;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.umipublish.tnode.submit.upload.MultiUploadTask;
import com.taobao.umipublish.tnode.submit.upload.TaskListenerWrapper;
import com.taobao.umipublish.tnode.submit.upload.UploadTask;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;

import java.util.Map;

/**
 * 触发对象上传任务过滤器，用于过滤{@link JSONObject}中出现的图片和视频上传任务.
 */
public class UploadTaskFilter {
    public static final String UPLOAD_IMAGE_FUNC = "$uploadImage(";
    public static final String UPLOAD_VIDEO_FUNC = "$uploadVideo(";

    /**
     * @param multiUploadTask   上传任务容器,过滤的任务将通过{@link MultiUploadTask#addTask(UploadTask)}添加到该容器中
     * @param triggerObject     触发对象
     */
    public void filterUploadTask(MultiUploadTask multiUploadTask ,JSONObject triggerObject){
        // Strings and numbers at this top level are not examined, and neither are objects nested
        // deeper than these.
        for (Map.Entry<String, Object> entry : triggerObject.entrySet()){
            Object entrySet = entry.getValue();
            if (entrySet instanceof JSONArray){
                for (int i = 0; i < ((JSONArray) entrySet).size(); i++){
                    // Array items that are not objects are skipped.
                    Object item = ((JSONArray) entrySet).get(i);
                    if (item instanceof JSONObject){
                        addUploadTask(multiUploadTask, (JSONObject) item);
                    }
                }
            }else if (entrySet instanceof JSONObject){
                addUploadTask(multiUploadTask ,(JSONObject)entrySet);
            }
        }
    }

    /**
     * 添加上传任务
     * @param multiUploadTask
     * @param obj
     */
    private void addUploadTask(MultiUploadTask multiUploadTask, JSONObject obj){
        for (Map.Entry<String, Object> entry : obj.entrySet()){
            Object value = entry.getValue();
            // Values that are not strings, or that lack both prefixes, are ignored.
            if (!(value instanceof String) ||
                    !(((String) value).startsWith(UPLOAD_IMAGE_FUNC) || ((String) value).startsWith(UPLOAD_VIDEO_FUNC))){
                continue;
            }
            String valueStr = (String)value;
            if (valueStr.startsWith(UPLOAD_IMAGE_FUNC)){
                String[] params = parseUploadParams(UPLOAD_IMAGE_FUNC, valueStr);
                addImageUploadTask(multiUploadTask, obj, entry.getKey(), params);
            }else if (valueStr.startsWith(UPLOAD_VIDEO_FUNC)){
                String[] params = parseUploadParams(UPLOAD_VIDEO_FUNC, valueStr);
                addVideoUploadTask(multiUploadTask, obj, entry.getKey(), params);
            }
        }
    }

    public static String[] parseUploadParams(String type, String functionValue){
        int startIndex = type.length();
        int endIndex = functionValue.length() - 1;

        String param = functionValue.substring(startIndex, endIndex);
        return param.split(",");
    }

    /**
     * 添加图片上传任务
     */
    public void addImageUploadTask(final MultiUploadTask multiUploadTask, final JSONObject inputItem, final String itemKey, String... paras){
        if (paras == null || paras.length == 0){
            return;
        }
        final UploadTask uploadTask = new UploadTask();
        String filePath = paras[0].startsWith("file://") ? paras[0].substring(7) : paras[0];
        // This default applies when no second parameter is given or it is empty.
        String bizType = "m_tb_svideo_preimg";
        if (paras.length > 1 && !TextUtils.isEmpty(paras[1])){
            bizType = paras[1];
        }

        uploadTask.setFilePath(filePath);
        uploadTask.setFileType("jpg");
        uploadTask.setBizType(bizType);
        uploadTask.setTaskListener(new TaskListenerWrapper(){
            @Override
            public void onSuccess(IUploaderTask uploaderTask, ITaskResult taskResult) {
                // On success the placeholder under itemKey is replaced by the uploaded file URL;
                // this listener leaves it untouched on failure.
                inputItem.put(itemKey, taskResult.getFileUrl());
            }
        });
        multiUploadTask.addTask(uploadTask);
    }

    /**
     * 添加视频上传任务
     */
    private void addVideoUploadTask(final MultiUploadTask multiUploadTask, final JSONObject object, final String key, String... paras){
        // A video needs both a path and a biz type. With fewer parameters, no task is created and
        // the placeholder stays.
        if (paras == null || paras.length < 2){
            return;
        }

        final UploadTask uploadTask = new UploadTask();
        String filePath = paras[0].startsWith("file://") ? paras[0].substring(7) : paras[0];
        uploadTask.setFilePath(filePath);
        uploadTask.setBizType(paras[1]);
        uploadTask.setFileType("mp4");
        uploadTask.setTaskListener(new TaskListenerWrapper() {
            @Override
            public void onSuccess(IUploaderTask uploaderTask, ITaskResult taskResult) {
                // The file id comes from the mediaCloudFileId field of the biz result JSON. If the
                // result, its JSON or that field is missing, the placeholder stays in place.
                if (taskResult.getBizResult() == null){
                    return;
                }
                JSONObject bizResultObj = JSON.parseObject(taskResult.getBizResult());
                if (bizResultObj == null){
                    return;
                }
                String mediaCloudFileId = bizResultObj.getString("mediaCloudFileId");
                if (TextUtils.isEmpty(mediaCloudFileId)){
                    return;
                }
                object.put(key, mediaCloudFileId);

            }
        });
        multiUploadTask.addTask(uploadTask);
    }
}
