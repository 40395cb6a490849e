/*
 * Holds the state of one async publish: the raw metadata JSON, the current video and cover paths,
 * the submitted form, and a thread-safe map from original local media paths to their replacements.
 * The service creates it once and then swaps its metadata and edits its paths as commands arrive.
 * The task reads it and records merged video outputs through updateFileMap. getSourceVideoUrl
 * finds the original footage path by trying a chain of fallbacks.
 */
package com.taobao.umipublish.ayscpublish;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 异步发布的数据源
 */
public class UmiPublishData implements Serializable {
    //原始metaData
    public JSONObject tNodeData;

    public String videoPath;
    public String coverPath;

    //提交的表单数据
    public JSONObject formData;

    //异步合成视频时替换的本地多媒体文件映射 key:原始本地多媒体文件路径  value:替换后的路径
    public Map<String, String> fileMap = new ConcurrentHashMap<>();

    /**
     * Only the metadata is set here; the video path, cover path and form data stay null until the
     * service or task assigns them.
     */
    public UmiPublishData(JSONObject result) {
        tNodeData = result;
    }

    /**
     * 从提交的metaData中找到原始的视频底片路径
     */
    public String getSourceVideoUrl() {
        // Tries clip_output_path first, then record_output_path, then the first element of
        // taopai_enter_param.elements; the result is null or empty when none of them holds a
        // value.
        String sourceVideoUrl = tNodeData.getString("clip_output_path");
        if (TextUtils.isEmpty(sourceVideoUrl)) {
            sourceVideoUrl = tNodeData.getString("record_output_path");
        }
        if (TextUtils.isEmpty(sourceVideoUrl) && tNodeData.containsKey("taopai_enter_param")
                && tNodeData.getJSONObject("taopai_enter_param").getJSONArray("elements") != null
                && tNodeData.getJSONObject("taopai_enter_param").getJSONArray("elements").size() > 0
        ) {
            sourceVideoUrl = tNodeData.getJSONObject("taopai_enter_param").getJSONArray("elements").getJSONObject(0).getString("fileUrl");
        }

        return sourceVideoUrl;
    }

    /**
     * 是否是视频类型
     */
    public boolean isVideoType() {
        // A missing "type" compares as null, so the data counts as non-video.
        return TextUtils.equals("video", tNodeData.getString("type"));
    }

    public void updateFileMap(String originFileUrl, String originFileReturnUrl) {
        // Empty or null paths are skipped; besides keeping blank entries out, this matters because
        // ConcurrentHashMap throws on null keys or values.
        if (!TextUtils.isEmpty(originFileUrl) && !TextUtils.isEmpty(originFileReturnUrl)) {
            fileMap.put(originFileUrl, originFileReturnUrl);
        }
    }
}
