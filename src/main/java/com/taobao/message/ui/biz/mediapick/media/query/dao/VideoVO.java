/*
 * A serializable record of one video's metadata, with a JSON export of a few of its fields.
 */
package com.taobao.message.ui.biz.mediapick.media.query.dao;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoVO implements Serializable {

    public long id;
    public String title;
    public String album;
    public String artist;
    public String displayName;// Symbolic name
    public String path;
    public String mimeType;
    public String thumbnailPath;
    public long size;
    public int duration;
    public long dateAdd;

    public String toJsonString() {
        // Only id, path and thumbnailPath are written, and org.json drops a key whose value is
        // null. A JSONException is printed, and the fields already put are still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("path", path);
            jsonObject.put("thumbnailPath", thumbnailPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

}
