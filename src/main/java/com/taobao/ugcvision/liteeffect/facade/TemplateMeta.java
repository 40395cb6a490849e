/*
 * Parses a template meta JSON string with fastjson. It builds a Segment (shortDesc) for each entry
 * of "segments" and an AudioInfo (audioId, audioType) for each entry of "audios", and keeps the
 * parsed object for lookups under "bizInfo".
 */
package com.taobao.ugcvision.liteeffect.facade;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.ugcvision.liteeffect.script.ae.parser.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板元数据
 */

public class TemplateMeta {

    private String mMetaJson;
    /**
     * Stays null when parsing throws before it is assigned.
     */
    private JSONObject mMetaJsonObject;
    /**
     * Created eagerly so the getters return a list, possibly empty, even when parsing fails.
     */
    private List<Segment> mSegments = new ArrayList<>();
    private List<AudioInfo> mAudios = new ArrayList<>();

    public TemplateMeta(String metaJson) {
        this.mMetaJson = metaJson;
        // Any exception stops parsing, and entries added before it stay. For example, a non-object
        // element in "audios" keeps the earlier audios and drops the later ones.
        try {
            mMetaJsonObject = JSON.parseObject(metaJson);
            JSONArray segmentArray = mMetaJsonObject.getJSONArray("segments");
            if (segmentArray != null) {
                for (int i = 0; i < segmentArray.size(); i++) {
                    Segment segment = new Segment(segmentArray.getJSONObject(i));
                    mSegments.add(segment);
                }
            }
            JSONArray audioArray = mMetaJsonObject.getJSONArray("audios");
            if (audioArray != null) {
                for (int i = 0; i < audioArray.size(); i++) {
                    AudioInfo audioInfo = new AudioInfo(audioArray.getJSONObject(i));
                    mAudios.add(audioInfo);
                }
            }
        } catch (Exception e) {
            // 解析失败
            e.printStackTrace();
        }
    }

    public List<Segment> getSegments() {
        return mSegments;
    }

    public List<AudioInfo> getAudios() {
        return mAudios;
    }

    /**
     * Looks up the given key inside the bizInfo object of the parsed meta through JsonUtils.
     */
    public JSONObject getBizInfo(String key) {
        return JsonUtils.getObject(mMetaJsonObject, "bizInfo", key);
    }

    public static class Segment {
        public String shortDesc;

        /**
         * A null object gives a Segment whose shortDesc is null.
         */
        public Segment(JSONObject segmentObject) {
            if (segmentObject == null) {
                return;
            }
            shortDesc = segmentObject.getString("shortDesc");
        }
    }

    public static class AudioInfo {
        public String audioId;
        public String audioType;

        /**
         * A null object gives an AudioInfo whose fields are null.
         */
        public AudioInfo(JSONObject audioObject) {
            if (audioObject == null) {
                return;
            }
            audioId = audioObject.getString("audioId");
            audioType = audioObject.getString("audioType");
        }
    }
}
