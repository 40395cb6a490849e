/*
 * Wraps the body map inherited from BaseMsgBody and a separate map for values kept only on this
 * device. Getters read their key from one of the two maps on every call and setters put straight
 * into it, so the maps are the only state and edits show through them to other holders. The url,
 * cover "pic", duration, size, dimensions and video id go in the body; "path", "localVideoPath"
 * and "localPicPath" are local keys.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A video message (type 105): the video's url, cover picture, duration, size and id in the body; the video and cover paths on this device in the local data until they are uploaded.
 */
public class NewVideoMsgBody extends BaseMsgBody {

    /**
     * Never null after construction; it may be the caller's own map, so local setters write into
     * it.
     */
    private Map<String, Object> localData;

    public NewVideoMsgBody(Map<String, Object> originData, Map<String, Object> localData) {
        super(originData);
        // A null map is replaced by a new empty HashMap so the three local setters can put without
        // checks; a given map is used as is, not copied.
        this.localData = localData != null ? localData : new HashMap<String, Object>();
    }

    /** The values that stay on this device (local paths), sent as the message's local ext. */
    public Map<String, Object> getLocalData() {
        // Returns the live map, not a copy.
        return localData;
    }

    public String getUrl() {
        return ValueUtil.getString(originData, "url");
    }

    public void setUrl(String url) {
        originData.put("url", url);
    }

    public String getPic() {
        return ValueUtil.getString(originData, "pic");
    }

    public void setPic(String pic) {
        originData.put("pic", pic);
    }

    public int getDuration() {
        return ValueUtil.getInteger(originData, "duration");
    }

    public void setDuration(int duration) {
        // Stored as a boxed Integer and read back with ValueUtil.getInteger.
        originData.put("duration", duration);
    }

    public int getWidth() {
        return ValueUtil.getInteger(originData, "width");
    }

    public void setWidth(int width) {
        originData.put("width", width);
    }

    public int getHeight() {
        return ValueUtil.getInteger(originData, "height");
    }

    public void setHeight(int height) {
        originData.put("height", height);
    }

    public long getSize() {
        return ValueUtil.getLong(originData, "size");
    }

    public void setSize(long size) {
        // The long autoboxes to Long, read back with ValueUtil.getLong.
        originData.put("size", size);
    }

    public String getVideoId() {
        return ValueUtil.getString(originData, "videoId");
    }

    public void setVideoId(String videoId) {
        originData.put("videoId", videoId);
    }

    public String getPath() {
        // "path", "localVideoPath" and "localPicPath" are three separate keys in localData;
        // writing one never changes the others.
        return ValueUtil.getString(localData, "path");
    }

    public void setPath(String path) {
        localData.put("path", path);
    }

    public String getLocalVideoPath() {
        return ValueUtil.getString(localData, "localVideoPath");
    }

    public void setLocalVideoPath(String localVideoPath) {
        localData.put("localVideoPath", localVideoPath);
    }

    public String getLocalPicPath() {
        return ValueUtil.getString(localData, "localPicPath");
    }

    public void setLocalPicPath(String localPicPath) {
        localData.put("localPicPath", localPicPath);
    }
}
